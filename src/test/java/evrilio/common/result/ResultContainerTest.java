/*
 * Checks ResultContainer storage and locking in a JUnit temporary directory. The first test fills
 * a container opened with false as its second argument, replaces and deletes entries, and closes
 * it. It then reopens the container with the one-argument constructor, which refuses changes, and
 * compares contents and metadata. The second test shows that an open writable container locks its
 * file against any other opening until it is closed.
 */
package evrilio.common.result;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import evrilio.common.ProgressMonitor;

/**
 * The .f4r container as a calculation uses it: the result files are put in, replaced or deleted,
 * the container is closed with the project, and the files read back equal when it is reopened;
 * while a project holds it, nobody else opens it.
 */
class ResultContainerTest {
	@TempDir
	File directory;

	/**
	 * Writes a source file beside the container. putFile takes its content, and one test later
	 * compares its last-modified time.
	 */
	private File write(String name, byte[] content) throws IOException {
		File file = new File(directory, name);
		Files.write(file.toPath(), content);
		return file;
	}

	/**
	 * Reads a whole entry back, closing the stream even when reading fails.
	 */
	private static byte[] read(ResultContainer container, String name) throws IOException {
		try (InputStream inputStream = container.getFileInputStream(name)) {
			return inputStream.readAllBytes();
		}
	}

	@Test
	void filesReadBackEqualAfterReplaceDeleteCloseAndReopen() throws IOException {
		StringBuilder text = new StringBuilder();
		// About 2000 repetitive ASCII lines, so the text compresses well and the size check below
		// holds.
		for (int i = 0; i < 2000; i++) {
			text.append("1\t").append(i * 0.25).append("\t-0.1234E+01\r\n");
		}
		byte[] e01v1 = text.toString().getBytes(StandardCharsets.US_ASCII);
		byte[] e01v2 = "2\t1.5\t0.5E-03\r\n".getBytes(StandardCharsets.US_ASCII);
		byte[] binary = new byte[100000];
		// Seeded random bytes hardly compress, so they are expected to keep their exact length.
		new Random(7).nextBytes(binary);
		byte[] e02 = "résultat\r\n".getBytes(StandardCharsets.UTF_8);

		File containerFile = new File(directory, "project.f4r");
		ResultContainer container = new ResultContainer(containerFile, false);
		container.putFile(write("TN.0.E01", e01v1), new ProgressMonitor());
		container.putFile(write("TN.0.bin", binary), new ProgressMonitor());
		// An empty entry must survive the round trip too.
		container.putFile(write("TN.0.modcount", new byte[0]), new ProgressMonitor());
		// Kernel text compresses, random bytes are stored as they are
		assertTrue(container.getFileSize("TN.0.E01") < e01v1.length);
		assertEquals(binary.length, container.getFileSize("TN.0.bin"));

		// A new run replaces the former file of that name
		container.putFile(write("TN.0.E01", e01v2), new ProgressMonitor());
		assertTrue(container.deleteFile("TN.0.bin"));
		// A second delete of the same name finds nothing and returns false.
		assertFalse(container.deleteFile("TN.0.bin"));
		// Taken after the delete, so equality below means the new entry fitted in the space freed
		// by TN.0.bin.
		long length = container.length();
		// The freed space is reused rather than the store growing
		container.putFile(write("TN.0.E02", e02), new ProgressMonitor());
		assertEquals(length, container.length());
		container.close();

		ResultContainer reopened = new ResultContainer(containerFile);
		try {
			// The expected order is the one the container lists, not the order of insertion.
			// TN.0.bin is gone and TN.0.E01 holds only its replacement.
			assertEquals(Arrays.asList("TN.0.E02", "TN.0.modcount", "TN.0.E01"), reopened.getAllFileNames());
			assertArrayEquals(e01v2, read(reopened, "TN.0.E01"));
			assertArrayEquals(e02, read(reopened, "TN.0.E02"));
			assertArrayEquals(new byte[0], read(reopened, "TN.0.modcount"));
			assertFalse(reopened.fileExists("TN.0.bin"));
			assertEquals(e01v2.length, reopened.getOriginalFileSize("TN.0.E01"));
			// The entry keeps the last-modified time of the file it was put from.
			assertEquals(new File(directory, "TN.0.E02").lastModified(), reopened.getFileModificationDate("TN.0.E02").getTime());
			assertEquals(ResultFormat.FORMAT_VERSION, reopened.getFormatVersion());
			// Read only: a reader cannot change the results
			assertThrows(IOException.class, () -> reopened.deleteFile("TN.0.E01"));
		} finally {
			reopened.close();
		}
	}

	@Test
	void aContainerHeldByAProjectIsRefusedWithItsHolder() throws IOException {
		File containerFile = new File(directory, "project.f4r");
		ResultContainer container = new ResultContainer(containerFile, false);
		try {
			// Even a read-only open is refused while the writable container is held, and the
			// exception carries the holder's lock information.
			UnavailableResultContainerException e = assertThrows(UnavailableResultContainerException.class, () -> new ResultContainer(containerFile));
			assertNotNull(e.getLockInfo());
			assertEquals(System.getProperty("user.name"), e.getLockInfo().getAttributeValue2("userName"));
			// The lock file beside the container can also be read directly and names the holding
			// system.
			assertNotNull(ResultContainer.readLockInfo(ResultContainer.getLockFile(containerFile)).getAttributeValue2("systemName"));
			assertThrows(UnavailableResultContainerException.class, () -> new ResultContainer(containerFile, false));
		} finally {
			// Closing in finally releases the lock even when an assertion fails.
			container.close();
		}
		// Closing removes the lock file, after which a new writable open succeeds.
		assertFalse(ResultContainer.getLockFile(containerFile).exists());
		new ResultContainer(containerFile, false).close();
	}
}
