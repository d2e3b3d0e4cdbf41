/*
 * Decodes a count followed by that many Step records into the steps array.
 */
package com.Zenvodor;

import java.util.ArrayList;

public class StepsResponse {
    public Step[]          steps;

    StepsResponse() {
    }

    public static StepsResponse fromByteBuffer(MyByteBuffer bytes) {
        StepsResponse s = new StepsResponse();
        // The count is read as a long and cast to int; zero or a negative count gives an empty
        // array.
        int len = (int)bytes.readLong();
        ArrayList<Step> list = new ArrayList<Step>();
        for (int i=0; i<len; i++) {
            list.add(Step.fromByteBuffer(bytes));
        }
        s.steps = list.toArray(new Step[list.size()]);
        return s;
    }
}
