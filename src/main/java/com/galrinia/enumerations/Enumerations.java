/*
 * Holds the enums shared across the program. CategoryTypes and LicenseTypes also carry static
 * helpers that turn a constant into a display label and parse free-form text back to a constant,
 * falling back to UNDEFINED when nothing matches.
 */
package com.galrinia.enumerations;

/**
 * This class contains all of the shared enums used by the various classes.
 *
 */
public class Enumerations
{

	/**
	 * BFC certification type of a part.
	 */
	public static enum BFCTypes
	{
		/**
		 * The part is non-BFC certified.
		 */
		NONE,
		/**
		 * The part is BFC "clock wise" certified.
		 */
		CW,
		/**
		 * The part is BFC "counter-clockwise" certified.
		 */
		CCW
	}

	/**
	 * Available Material types.
	 */
	public static enum MaterialTypes
	{
		LUMINANT, RUBBER, PLASTIC, GLITTER, SPECKLE, METAL, PEARLESCENT, CHROME, TRANSPARENT
	}

	/**
	 * Available View Angle modes
	 */
	public static enum ViewAngleModes
	{
		/**
		 * PARTS_BAG is the mode the parts-bag canvas is created with.
		 */
		TOP, BOTTOM, FRONT, BACK, LEFT, RIGHT, ISOMETRIC, PARTS_BAG
	}
	
	/**
	 * Parts categories
	 */
	public static enum PartCategories
	{
		/**
		 * The constant names double as root labels of the parts-bag trees, which the tree listener
		 * turns back into constants with valueOf. That works because this enum keeps the default
		 * toString. MODELS gets no tree tab.
		 */
		PARTS, SUB_PARTS, PRIMITIVES, HI_RES_PRIMITIVES, MODELS
	}

	/**
	 * File category type.
	 *
	 */
	public static enum CategoryTypes
	{
		OFFICIAL_MODEL,
		UNOFFICIAL_MODEL,
		OFFICIAL_PART,
		UNOFFICIAL_PART,
		OFFICIAL_SUBPART,
		UNOFFICIAL_SUBPART,
		OFFICIAL_PRIMITIVE,
		UNOFFICIAL_PRIMITIVE,
		OFFICIAL_48_PRIMITIVE,
		UNOFFICIAL_48_PRIMITIVE,
		UNDEFINED
		;

		/**
		 * A static overload, not an override, so calling toString() on a constant still yields its
		 * name. Null and UNDEFINED both fall through to the last label.
		 */
		public static String toString(CategoryTypes category)
		{
			if (category == OFFICIAL_MODEL)
			{
				return "Model";
			}
			if (category == UNOFFICIAL_MODEL)
			{
				return "Unofficial_Model";
			}
			if (category == OFFICIAL_PART)
			{
				return "Part";
			}
			if (category == UNOFFICIAL_PART)
			{
				return "Unofficial_Part";
			}
			if (category == OFFICIAL_SUBPART)
			{
				return "Subpart";
			}
			if (category == UNOFFICIAL_SUBPART)
			{
				return "Unofficial_Subpart";
			}
			if (category == OFFICIAL_PRIMITIVE)
			{
				return "Primitive";
			}
			if (category == UNOFFICIAL_PRIMITIVE)
			{
				return "Unofficial_Primitive";
			}
			if (category == OFFICIAL_48_PRIMITIVE)
			{
				return "48_Primitive";
			}
			if (category == UNOFFICIAL_48_PRIMITIVE)
			{
				return "Unofficial_48_Primitive";
			}
			return "Undefined Category Type";
		}

		/**
		 * Matches substrings of the lower-cased text, so order matters: "unofficial" is tested
		 * first, and "primitive" and "subpart" before "part", since "subpart" also contains
		 * "part". Each label from toString parses back to its own constant; for example
		 * "Unofficial_Subpart" becomes "unofficial_subpart" and hits the subpart branch.
		 */
		public static CategoryTypes fromString(String category)
		{
			category = category.toLowerCase();
			if (category.contains("unofficial"))
			{
				if (category.contains("primitive"))
				{
					if (category.contains("48") || category.contains("_48_"))
					{
						return UNOFFICIAL_48_PRIMITIVE;
					}
					return UNOFFICIAL_PRIMITIVE;
				}
				else if (category.contains("subpart"))
				{
					return UNOFFICIAL_SUBPART;
				}
				else if (category.contains("part"))
				{
					return UNOFFICIAL_PART;
				}
				else if (category.contains("model"))
				{
					return UNOFFICIAL_MODEL;
				}
				else
				{
					return UNDEFINED;
				}
			}
			else
			{
				if (category.contains("primitive"))
				{
					// Here the 48 must be set off by spaces or followed by an underscore, so
					// "48_Primitive" matches; the unofficial branch accepts any "48".
					if (category.contains(" 48 ") || category.contains("48_"))
					{
						return OFFICIAL_48_PRIMITIVE;
					}
					return OFFICIAL_PRIMITIVE;
				}
				else if (category.contains("subpart"))
				{
					return OFFICIAL_SUBPART;
				}
				else if (category.contains("part"))
				{
					return OFFICIAL_PART;
				}
				else if (category.contains("model"))
				{
					return OFFICIAL_MODEL;
				}
				else
				{
					return UNDEFINED;
				}
			}
		}
	}

	public static enum LicenseTypes
	{
		CCAL2, UNKNOWN, UNDEFINED;

		public static String toString(LicenseTypes license)
		{
			if (license == CCAL2)
			{
				return "Redistributable under CCAL version 2.0 : see CAreadme.txt";
			}
			if (license == UNKNOWN)
			{
				return "Unknown License Type";
			}
			return "Undefined License Type";
		}

		/**
		 * The CCAL test is case-sensitive and needs both pieces, while "unknown" is accepted in
		 * three casings; anything else maps to UNDEFINED.
		 */
		public static LicenseTypes fromString(String license)
		{
			if (license.contains("CCAL") && license.contains("2.0"))
			{
				return CCAL2;
			}
			if (license.contains("Unknown") || license.contains("unknown") || license.contains("UNKNOWN"))
			{
				return UNKNOWN;
			}
			return UNDEFINED;
		}
	};

}
