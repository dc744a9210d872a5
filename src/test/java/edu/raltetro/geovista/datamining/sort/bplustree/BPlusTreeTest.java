/*
 * Exercises BPlusTree through its root node's insert, delete and lookup, passing an AccessCounter
 * on each call. After each run every key from 0 to 999 is checked against a TreeSet that mirrors
 * what should remain. The keys come from a sample file read through the pre-answered chooser, from
 * seeded random runs, or from all 1000 keys. In the last case the keys are deleted in shuffled
 * order, after which the root must be an empty leaf with no parent.
 */
package edu.raltetro.geovista.datamining.sort.bplustree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

import edu.raltetro.geovista.datamining.Dialogs;

class BPlusTreeTest {
    @Test
    void keysReadFromTheChosenFileStayAfterOthersAreDeleted() {
        BPlusTree tree = new BPlusTree(4, 0.5);
        AccessCounter counter = new AccessCounter();
        Dialogs.answerNextFileChooser(Dialogs.sample("bplustree_keys.csv"));
        int[] keys = tree.loadDataFromCSV();
        // The chosen file must yield exactly 60 keys.
        assertEquals(60, keys.length);

        Set<Integer> left = new TreeSet<>();
        // The TreeSet ignores repeated keys, so it holds each key once, and the checks below test
        // only whether a key is present.
        for (int key : keys) {
            // Reading tree.root afresh on each call follows the root if the tree replaces it.
            tree.root.insert(key, counter);
            left.add(key);
        }
        // Removing these keys from the mirror as well keeps it right whether or not each key was
        // loaded.
        for (int key : new int[] {331, 970, 49, 99, 500}) {
            tree.root.delete(key, counter);
            left.remove(key);
        }
        for (int key = 0; key < 1000; key++) {
            if (left.contains(key)) {
                assertNotNull(tree.root.lookup(key, counter), "key " + key);
            } else {
                assertNull(tree.root.lookup(key, counter), "key " + key);
            }
        }
    }

    /** Runs shaped like main: 999 keys below 1000 inserted, then 9 deletes below 100. */
    @Test
    void everyKeyLeftAfterDeletesIsFound() {
        // The 300 seeds give different insert orders; 999 draws from 1000 values repeat often, so
        // duplicates are inserted.
        for (int seed = 0; seed < 300; seed++) {
            Random random = new Random(seed);
            BPlusTree tree = new BPlusTree(4, 0.5);
            AccessCounter counter = new AccessCounter();
            Set<Integer> left = new TreeSet<>();
            for (int i = 0; i < 999; i++) {
                int key = random.nextInt(1000);
                tree.root.insert(key, counter);
                left.add(key);
            }
            for (int i = 0; i < 9; i++) {
                // The deletes draw only below 100, so some targets were never inserted or have
                // already been deleted.
                int key = random.nextInt(100);
                tree.root.delete(key, counter);
                left.remove(key);
            }
            for (int key = 0; key < 1000; key++) {
                assertEquals(left.contains(key), tree.root.lookup(key, counter) != null, "seed " + seed + ", key " + key);
            }
        }
    }

    @Test
    void deletingEveryKeyShrinksTheTreeToAnEmptyRootLeaf() {
        BPlusTree tree = new BPlusTree(4, 0.5);
        AccessCounter counter = new AccessCounter();
        List<Integer> keys = new ArrayList<>();
        for (int key = 0; key < 1000; key++) {
            tree.root.insert(key, counter);
            keys.add(key);
        }
        // The fixed seed makes the delete order the same on every run.
        Collections.shuffle(keys, new Random(1));
        for (int key : keys) {
            tree.root.delete(key, counter);
            // Each key must be gone right after its own delete, not only at the end.
            assertNull(tree.root.lookup(key, counter));
        }
        assertTrue(tree.root.isLeaf());
        assertEquals(0, tree.root.getCount());
        assertNull(tree.root.getParent());
    }
}
