/*
 * Checks two file helpers. AssetUtil.getFileFromAssets copies a named asset into the cache
 * directory under the same name, or returns null if the asset is absent. ZipUtil.unzip extracts an
 * archive below a target folder and reports progress through a callback. It throws IOException,
 * before writing any file, for an entry that would land outside the folder.
 */
package org.cocos2dx.javascript.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.Context;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Builds a zip in the temporary folder in which each entry holds its own name as UTF-8 text,
     * so a file's content shows which entry produced it.
     */
    private File zip(String... entries) throws IOException {
        File zip = tmp.newFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String entry : entries) {
                out.putNextEntry(new ZipEntry(entry));
                out.write(entry.getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return zip;
    }

    @Test
    public void assetIsCopiedIntoTheCache() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        File file = AssetUtil.getFileFromAssets(context, "hello.txt");
        assertEquals(new File(context.getCacheDir(), "hello.txt"), file);
        assertArrayEquals("三国 asset\n".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(file.toPath()));

        assertNull(AssetUtil.getFileFromAssets(context, "missing.txt"));
    }

    @Test
    public void unzipExtractsWithProgress() throws IOException {
        File out = new File(tmp.getRoot(), "out");
        // Keeps the last position and total the callback reported.
        final int[] last = new int[2];
        new ZipUtil().AddProgressCallBack(new ZipUtil.ProgressCallBack() {
            @Override
            public void Progress(int nPos, int nTotal) {
                last[0] = nPos;
                last[1] = nTotal;
            }
        }).unzip(zip("res/", "res/a.txt", "b.txt").getPath(), out.getPath());

        // Three entries, one of them a directory, end with a last report of 2 of 2.
        assertArrayEquals(new int[] {2, 2}, last);
        assertEquals("res/a.txt", new String(Files.readAllBytes(new File(out, "res/a.txt").toPath()), StandardCharsets.UTF_8));
        assertEquals("b.txt", new String(Files.readAllBytes(new File(out, "b.txt").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void entryLeavingTheFolderIsRefusedBeforeAnyWrite() throws IOException {
        File out = new File(tmp.getRoot(), "out");
        try {
            // a.txt comes first in the archive, yet it must not be written, so the whole archive
            // is checked before extraction starts.
            new ZipUtil().unzip(zip("a.txt", "../x").getPath(), out.getPath());
            fail();
        } catch (IOException expected) {
            assertFalse(new File(out, "a.txt").exists());
            // ../x would resolve to the temporary root, the parent of out.
            assertFalse(new File(tmp.getRoot(), "x").exists());
        }
    }
}
