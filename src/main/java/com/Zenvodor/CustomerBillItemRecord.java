/*
 * fromByteBuffer returns a new instance with no fields and reads nothing from the buffer.
 */
package com.Zenvodor;

public class CustomerBillItemRecord {
		
		CustomerBillItemRecord(){
			 
		}

		public static CustomerBillItemRecord fromByteBuffer(MyByteBuffer bytes) {
			CustomerBillItemRecord customerBill = new CustomerBillItemRecord();
		    return customerBill;
		}
		
		
}
