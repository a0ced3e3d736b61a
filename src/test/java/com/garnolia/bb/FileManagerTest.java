/*
 * Runs FileManager against a JUnit temporary folder. The path passed to ensureDirsExist names a
 * file, and only its parent directories are expected to be created.
 */
package com.garnolia.bb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {
   @Rule
   public TemporaryFolder tmp = new TemporaryFolder();

   @Test
   public void ensuresListsAndDeletes() throws Exception {
      String dir = tmp.getRoot().getAbsolutePath() + "/saves/day";
      FileManager.ensureDirsExist(dir + "/game.dat");
      assertTrue(new File(dir).isDirectory());
      assertTrue(new File(dir, "game.dat").createNewFile());
      assertArrayEquals(new String[] {"game.dat"}, FileManager.listFiles(dir));

      FileManager.deleteFile(dir + "/game.dat");
      assertFalse(new File(dir, "game.dat").exists());
      // Deleting a file that is already gone must not throw.
      FileManager.deleteFile(dir + "/game.dat");
      assertArrayEquals(new String[0], FileManager.listFiles(dir));
      // A directory that does not exist lists as null, while an existing empty directory lists as
      // an empty array.
      assertNull(FileManager.listFiles(dir + "/none"));
   }
}
