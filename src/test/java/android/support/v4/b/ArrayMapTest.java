package android.support.v4.b;

import static org.junit.Assert.*;

import java.util.HashMap;
import java.util.Map;
import org.junit.Test;

public class ArrayMapTest {

    @Test
    public void behavesLikeAMap() {
        l map = new l();
        assertTrue(map.isEmpty());
        assertEquals("{}", map.toString());
        assertNull(map.put("a", 1));
        assertNull(map.put("b", 2));
        assertEquals(1, map.put("a", 10));
        assertEquals(2, map.size());
        assertEquals(10, map.get("a"));
        assertTrue(map.containsKey("b"));
        assertTrue(map.containsValue(2));
        assertFalse(map.containsValue(1));
        assertEquals(2, map.remove("b"));
        assertNull(map.remove("missing"));
        assertFalse(map.containsKey("b"));
        assertEquals("{a=10}", map.toString());
        map.clear();
        assertTrue(map.isEmpty());
        assertNull(map.get("a"));
    }

    @Test
    public void nullKeyAndNullValue() {
        l map = new l();
        map.put(null, "n");
        map.put("k", null);
        assertEquals("n", map.get(null));
        assertTrue(map.containsKey(null));
        assertTrue(map.containsKey("k"));
        assertTrue(map.containsValue(null));
        assertEquals("n", map.remove(null));
        assertFalse(map.containsKey(null));
    }

    /** Keys whose hashes collide must still be told apart, in both directions of the run. */
    @Test
    public void collidingHashes() {
        l map = new l();
        String[] keys = { "Aa", "BB", "C#" }; // all hash to 2112
        for (int i = 0; i < keys.length; i++)
            map.put(keys[i], i);
        for (int i = 0; i < keys.length; i++)
            assertEquals(i, map.get(keys[i]));
        assertNull(map.get("D\u0002"));
        map.remove("BB");
        assertEquals(0, map.get("Aa"));
        assertEquals(2, map.get("C#"));
    }

    /** Growth past 4, 8 and 12 entries, then shrinking back, keep every entry; equality follows java.util.Map. */
    @Test
    public void growsShrinksAndMatchesHashMap() {
        l map = new l();
        Map<Object, Object> reference = new HashMap<>();
        for (int i = 0; i < 40; i++) {
            map.put("key" + i, i);
            reference.put("key" + i, i);
        }
        assertEquals(40, map.size());
        assertTrue(map.equals(reference));
        assertEquals(reference.hashCode(), map.hashCode());
        for (int i = 0; i < 35; i++) {
            assertEquals(i, map.remove("key" + i));
            reference.remove("key" + i);
            assertTrue("after removing " + i, map.equals(reference));
        }
        for (int i = 35; i < 40; i++)
            assertEquals(i, map.get("key" + i));
        reference.put("key35", -1);
        assertFalse(map.equals(reference));
        reference.remove("key35");
        reference.put("other", 35);
        assertFalse(map.equals(reference));
    }

    /** Arrays of 4 and 8 go back to the pools and are handed out clean. */
    @Test
    public void pooledArraysAreReusedClean() {
        for (int round = 0; round < 3; round++) {
            l small = new l();
            for (int i = 0; i < 4; i++)
                small.put(i, "v" + i);
            l larger = new l();
            for (int i = 0; i < 8; i++)
                larger.put(i, "w" + i);
            small.clear();
            larger.remove(0);
            larger.clear();
            l reused = new l();
            reused.put("x", "y");
            assertEquals(1, reused.size());
            assertEquals("{x=y}", reused.toString());
            assertNull(reused.get(0));
        }
    }
}
