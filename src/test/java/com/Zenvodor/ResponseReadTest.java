package com.Zenvodor;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Test;

/**
 * Answers written field by field as the server (or a remote device) writes them, read by the
 * data classes.
 */
public class ResponseReadTest {

	@Test
	public void folderInfo() {
		MyByteBuffer b = new MyByteBuffer(400);
		b.writeLong(0);
		b.writeByteArrayWithLength(PNPHeader.fillUUID((byte) 1));
		b.writeByteArrayWithLength(PNPHeader.fillUUID((byte) 2));
		b.writeString("Photos");
		b.writeLong(0xFFFFFFFFL); // empty-string marker
		b.writeString(null);
		b.writeByteArrayWithLength(PNPHeader.fillUUID((byte) 3));
		b.writeLong(1);
		b.writeByteArrayWithLength(null);
		b.writeLong(2);
		b.writeByteArrayWithLength(PNPHeader.fillUUID((byte) 4));
		b.writeByteArrayWithLength(PNPHeader.fillUUID((byte) 5));
		b.writeLong(1);
		b.writeByteArrayWithLength(PNPHeader.fillUUID((byte) 6));
		b.resetIndex();

		FolderInfo f = FolderInfo.fromByteBuffer(b);
		assertArrayEquals(PNPHeader.fillUUID((byte) 2), f.community_folder_parent_uuid);
		assertEquals("Photos", f.community_folder_name);
		assertEquals("", f.community_folder_description);
		assertEquals("", f.community_folder_definition);
		assertEquals(1, f.is_root_folder);
		assertEquals(0, f.entityPropUuid.length);
		assertEquals(2, f.objects.length);
		assertArrayEquals(PNPHeader.fillUUID((byte) 5), f.objects[1]);
		assertArrayEquals(PNPHeader.fillUUID((byte) 6), f.folders[0]);
	}

	@Test
	public void directoryListing() throws Exception {
		File dir = Files.createTempDirectory("dir").toFile();
		Files.write(new File(dir, "a.txt").toPath(), new byte[] { 1, 2, 3 });
		Files.write(new File(dir, "empty").toPath(), new byte[0]);
		Files.write(new File(dir, ".hidden").toPath(), new byte[] { 1 });
		new File(dir, "sub").mkdir();
		Vector entries = EntryInfo.getDirEntries(dir.getPath());
		assertEquals(2, entries.size()); // empty and hidden files are left out

		long size = 1 + 8 + 4 + 4;
		for (Object o : entries)
			size += ((EntryInfo) o).size();
		MyByteBuffer b = new MyByteBuffer((int) size);
		b.writeByte(DirEntries.RESP_STATUS_OK);
		b.writeString("/x");
		b.writeString("");
		b.writeLong(entries.size());
		for (Object o : entries)
			((EntryInfo) o).toByteBuffer(b);
		assertEquals(size, b.whereToWrite());
		b.resetIndex();

		DirEntries d = DirEntries.fromByteBuffer(b);
		assertEquals(DirEntries.RESP_STATUS_OK, d.response_status);
		assertEquals("/x", d.currentDir);
		int n = (int) b.readLong();
		int files = 0;
		for (int i = 0; i < n; i++) {
			EntryInfo e = EntryInfo.fromByteBuffer(b);
			if (e.entryType == EntryInfo.ENTRY_TYPE_FILE) {
				files++;
				assertEquals("a.txt", e.entryName);
				assertEquals(3, e.entrySize);
			} else
				assertEquals("sub", e.entryName);
		}
		assertEquals(1, files);
		assertEquals(0, b.dataLeft());
	}

	@Test
	public void telcoStepsAndUpdateAnswer() {
		MyByteBuffer b = new MyByteBuffer(200);
		b.writeLong(2);
		b.writeByte((short) 1);
		b.writeString("http://127.0.0.1/msisdn");
		b.writeByte((short) 2);
		b.writeString(null);
		b.resetIndex();
		StepsResponse s = StepsResponse.fromByteBuffer(b);
		assertEquals(2, s.steps.length);
		assertEquals(1, s.steps[0].stepType);
		assertEquals("http://127.0.0.1/msisdn", s.steps[0].data1);
		assertEquals(2, s.steps[1].stepType);

		UpdateResponse u = UpdateResponse.fromByteBuffer(updateAnswer(1));
		assertEquals(UpdateResponse.UPDATE_PRODUCT_STATUS_WRONG_VALIDATION_CODE, u.status);
		assertEquals(3, u.resolveSteps[0].stepType);
		assertEquals("done", u.successMessage);
		assertEquals("H1", u.hosterInfo.hosterId);
		assertEquals(44, u.hosterInfo.countryId);
		try {
			UpdateResponse.fromByteBuffer(updateAnswer(0xFFFFFFFFL));
			fail("negative step count accepted");
		} catch (IllegalArgumentException e) {
		}
	}

	private static MyByteBuffer updateAnswer(long steps) {
		MyByteBuffer b = new MyByteBuffer(300);
		b.writeByte(UpdateResponse.UPDATE_PRODUCT_STATUS_WRONG_VALIDATION_CODE);
		// an empty product: seven empty strings, two dates, status, no items
		b.writeByteArray(new byte[7 * 4 + 9 + 2 + 9 + 4]);
		b.writeLong(steps);
		b.writeByte((short) 3);
		b.writeString("");
		b.writeString("done");
		b.writeString("H1");
		b.writeString("Hoster");
		b.writeString("EUR");
		b.writeByteArrayWithLength(null);
		b.writeLong(44);
		b.writeString("127.0.0.1");
		b.resetIndex();
		return b;
	}

	@Test
	public void applicationResponseCarriesAllFields() {
		MyByteBuffer pkt = PNPPacket.installApplicationResponse(new AliProductUpdate(1L << 40, 2, 3, 4));
		assertEquals(pkt.size(), pkt.whereToWrite());
		pkt.setIndex(PNPHeader.PNPHEADERLEN + 16);
		AliProductUpdate a = AliProductUpdate.fromByteBuffer(pkt);
		assertEquals(1L << 40, a.aliId);
		assertEquals(3, a.deviceId);
		assertEquals(4, a.newStatus);
	}
}
