package edu.raltetro.geovista.datamining.sort.bplustree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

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
        assertEquals(60, keys.length);

        Set<Integer> left = new TreeSet<>();
        for (int key : keys) {
            tree.root.insert(key, counter);
            left.add(key);
        }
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
}
