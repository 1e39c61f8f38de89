/*
 * Checks that each category type except UNDEFINED, and two licence types, map to their text and
 * back, and that unknown text maps to UNDEFINED.
 */
package com.galrinia.enumerations;

import static org.junit.jupiter.api.Assertions.*;

import com.galrinia.enumerations.Enumerations.CategoryTypes;
import com.galrinia.enumerations.Enumerations.LicenseTypes;

import org.junit.jupiter.api.Test;

/**
 * The string mappings of the category and licence types.
 */
class EnumerationsTest {

    @Test
    void categoriesAndLicencesMapToAndFromTheirStrings() {
        for (CategoryTypes category : CategoryTypes.values()) {
            if (category != CategoryTypes.UNDEFINED) {
                // The constant's name is the failure message, so a broken mapping names itself.
                assertEquals(category, CategoryTypes.fromString(CategoryTypes.toString(category)), category.name());
            }
        }
        // the official hi-res primitive is told by "48_" or " 48 " inside the text
        assertEquals(CategoryTypes.OFFICIAL_48_PRIMITIVE, CategoryTypes.fromString("Official_48_Primitive"));
        // Text that names no category gives UNDEFINED, not an exception.
        assertEquals(CategoryTypes.UNDEFINED, CategoryTypes.fromString("Shortcut"));

        assertEquals(LicenseTypes.CCAL2, LicenseTypes.fromString(LicenseTypes.toString(LicenseTypes.CCAL2)));
        assertEquals(LicenseTypes.UNKNOWN, LicenseTypes.fromString(LicenseTypes.toString(LicenseTypes.UNKNOWN)));
        assertEquals(LicenseTypes.UNDEFINED, LicenseTypes.fromString("Public Domain"));
    }
}
