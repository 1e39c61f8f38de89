/*
 * Checks Hash's MD5, SHA-1 and SHA-256 against their lowercase hex digests of "abc". It then
 * checks that a new RandomID holds the digests of its own value, that fourCharacter is the last 4
 * of the 32 MD5 hex characters, and that two new ids differ.
 */
package com.galrinia.model;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/**
 * RandomID with Hash: the value and its digests.
 */
class RandomIDTest {

    @Test
    void theIdHoldsTheDigestsOfItsValue() throws Exception {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Hash.getInstance().MD5("abc"));
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", Hash.getInstance().SHA1("abc"));
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", Hash.getInstance().SHA256("abc"));

        RandomID id = new RandomID();
        assertEquals(Hash.getInstance().MD5(id.value), id.valueAfterMD5);
        assertEquals(Hash.getInstance().SHA256(id.value), id.valueAfterSHA256);
        assertEquals(id.valueAfterMD5.substring(28), id.fourCharacter);
        assertNotEquals(id.value, new RandomID().value);
    }
}
