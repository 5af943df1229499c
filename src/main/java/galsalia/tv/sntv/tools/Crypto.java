/*
 * Runs a keyed substitution over strings drawn from a 38-symbol alphabet (digits, lowercase
 * letters, '^' and '.'). The decimal digits of a key choose three of ten lookup tables. DescStr
 * passes each symbol's index forward through the tables, and EncryStr searches them backwards.
 * getCharIdx and getStrIdx convert between symbols and indices 0–37. The tables are built once in
 * the constructor and shared by both directions.
 */
package galsalia.tv.sntv.tools;

public class Crypto {
	/**
	 * Ten tables of 38 entries each, chosen by a single key digit through getCharArray; each entry
	 * is itself an index in 0–37.
	 */
	int[] map0;
	int[] map1;
	int[] map2;
	int[] map3;
	int[] map4;
	int[] map5;
	int[] map6;
	int[] map7;
	int[] map8;
	int[] map9;

	public Crypto() {
		map0 = new int[] {18,0,20, 2,22,4, 24,5,25, 7,27,9, 29,11,30, 12,32,14, 34,16,35, 17,37,19, 1,21,3, 33,13,31, 10,36,28, 8,6,15, 23,26};
		map1 = new int[] {2,22,4, 24,6,25, 7,27,9, 29,11,31, 12,32,14, 34,16,36, 18,37,19, 1,21,3, 23,5,35, 17,28,10, 30,8,33, 15,0,13, 20,26};
		map2 = new int[] {20,2,22, 4,24,5, 25,7,27, 9,29,10, 30,12,32, 14,34,16, 35,17,37, 19,1,21, 3,28,0, 33,15,18, 36,31,13, 11,6,8, 23,26};
		map3 = new int[] {6,26,8, 28,10,30, 11,31,13, 33,15,35, 16,36,18, 0,20,2, 22,3,23, 5,25,7, 27,9,19, 1,21,12, 32,14,34, 24,4,17, 29,37};
		map4 = new int[] {26,8,28, 10,29,11, 31,13,33, 15,34,16, 36,18,0, 20,2,21, 3,23,5, 25,7,27, 12,32,14, 19,1,4, 24,6,37, 9,17,22, 30,35};
		map5 = new int[] {30,11,31, 13,33,15, 35,17,36, 18,0,20, 2,22,4, 23,5,25, 7,27,9, 29,10,28, 26,8,12, 32,14,34, 16,24,19, 6,1,3, 21,37};
		map6 = new int[] {23,4,24, 6,26,8, 28,10,29, 11,31,13, 33,15,35, 16,36,18, 0,20,2, 21,3,9, 12,32,19, 1,30,17, 37,5,25, 7,27,14, 22,34};
		map7 = new int[] {36,18,0, 19,1,21, 3,23,5, 25,6,26, 8,28,10, 30,11,31, 13,33,15, 35,17,4, 24,32, 29,27,9, 7,14,20, 12,34,16, 2,22,37};
		map8 = new int[] {31,12,32, 14,34,16, 36,18,37, 19,1,21, 3,23,4, 24,6,26, 8,28,10, 29,11,9, 30,27, 7,13,33, 15,35,17, 25,22,0, 2,5,20};
		map9 = new int[] {15,35,17, 37,18,0, 20,2,22, 4,24,5, 25,7,27, 9,29,11, 30,12,32, 14,34,16, 19,1,21, 3,23,8, 28,10,13, 36,6,26, 31,33};
	}

	// Inverse of DescStr: looks each character up backwards through tables A, B and C.
	public String EncryStr(String strDesc, int key) {
		// The key's hundreds, tens and units digits pick tables A, B and C; key 123 gives map1,
		// map2 and map3. A key outside 0–999 (or a negative one) yields a digit outside 0–9, so
		// getCharArray returns null.
		int[] tableA = getCharArray(key / 100);
		int[] tableB = getCharArray((key - (key / 100 * 100)) / 10);
		int[] tableC = getCharArray(key % 10);

		int k, ia, ib, ic, cik, ik, xk;

		StringBuffer strtmp = new StringBuffer("");
		for (k = 0; k < strDesc.length(); k++) {
			cik = strDesc.charAt(k);
			// A character outside the alphabet comes back as index 0, so it is treated the same as
			// '0'.
			ik = getCharIdx((char) cik);
			// Each nested search finds the position holding the previous stage's value, undoing A,
			// then B, then C. If a value is absent at any stage, nothing is appended, so the
			// output can be shorter than the input.
			for (ia = 0; ia < 38; ia++)
				if (tableA[ia] == ik) {
					for (ib = 0; ib < 38; ib++)
						if (tableB[ib] == ia) {
							for (ic = 0; ic < 38; ic++)
								if (tableC[ic] == ib) {
									// The position found in table C is the result index, which
									// getStrIdx turns back into a symbol.
									xk = ic;
									strtmp.append(getStrIdx(xk));
									break;
								}
							break;
						}
					break;
				}
		}
		return strtmp.toString();
	}

	/**
	 * Applies C first, then B, then A to each symbol's index. With key 0 all three are map0, so
	 * '0' (index 0) goes to map0[0]=18, then map0[18]=34, then map0[34]=6, giving "6". The output
	 * keeps the input's length.
	 */
	public String DescStr(String strDesc, int key) {
		int[] tableA = getCharArray(key / 100);
		int[] tableB = getCharArray((key - (key / 100 * 100)) / 10);
		int[] tableC = getCharArray(key % 10);

		int k;
		char ik;
		int xk;
		StringBuffer strtmp = new StringBuffer("");
		for (k = 0; k < strDesc.length(); k++) {
			ik = strDesc.charAt(k);
			xk = tableA[tableB[tableC[getCharIdx(ik)]]];
			strtmp.append(getStrIdx(xk));
		}
		return strtmp.toString();
	}

	/**
	 * Returns the table for a digit 0–9, or null for any other index; the arrays are shared, not
	 * copied, so a caller that writes to them changes later results.
	 */
	public int[] getCharArray(int index) {
		int[] returnchar = null;
		switch (index) {
		case 0:
			returnchar = map0;
			break;
		case 1:
			returnchar = map1;
			break;
		case 2:
			returnchar = map2;
			break;
		case 3:
			returnchar = map3;
			break;
		case 4:
			returnchar = map4;
			break;
		case 5:
			returnchar = map5;
			break;
		case 6:
			returnchar = map6;
			break;
		case 7:
			returnchar = map7;
			break;
		case 8:
			returnchar = map8;
			break;
		case 9:
			returnchar = map9;
			break;
		}
		return returnchar;
	}

	/**
	 * Maps '0'–'9' to 0–9, 'a'–'z' to 10–35, '^' to 36 and '.' to 37; uppercase or any other
	 * character falls through to 0.
	 */
	public char getCharIdx(char ch) {
		char returnchar = 0;
		switch (ch) {
		case '0':
			returnchar = 0;
			break;
		case '1':
			returnchar = 1;
			break;
		case '2':
			returnchar = 2;
			break;
		case '3':
			returnchar = 3;
			break;
		case '4':
			returnchar = 4;
			break;
		case '5':
			returnchar = 5;
			break;
		case '6':
			returnchar = 6;
			break;
		case '7':
			returnchar = 7;
			break;
		case '8':
			returnchar = 8;
			break;
		case '9':
			returnchar = 9;
			break;
		case 'a':
			returnchar = 10;
			break;
		case 'b':
			returnchar = 11;
			break;
		case 'c':
			returnchar = 12;
			break;
		case 'd':
			returnchar = 13;
			break;
		case 'e':
			returnchar = 14;
			break;
		case 'f':
			returnchar = 15;
			break;
		case 'g':
			returnchar = 16;
			break;
		case 'h':
			returnchar = 17;
			break;
		case 'i':
			returnchar = 18;
			break;
		case 'j':
			returnchar = 19;
			break;
		case 'k':
			returnchar = 20;
			break;
		case 'l':
			returnchar = 21;
			break;
		case 'm':
			returnchar = 22;
			break;
		case 'n':
			returnchar = 23;
			break;
		case 'o':
			returnchar = 24;
			break;
		case 'p':
			returnchar = 25;
			break;
		case 'q':
			returnchar = 26;
			break;
		case 'r':
			returnchar = 27;
			break;
		case 's':
			returnchar = 28;
			break;
		case 't':
			returnchar = 29;
			break;
		case 'u':
			returnchar = 30;
			break;
		case 'v':
			returnchar = 31;
			break;
		case 'w':
			returnchar = 32;
			break;
		case 'x':
			returnchar = 33;
			break;
		case 'y':
			returnchar = 34;
			break;
		case 'z':
			returnchar = 35;
			break;
		case '^':
			returnchar = 36;
			break;
		case '.':
			returnchar = 37;
			break;
		}
		return returnchar;
	}

	/**
	 * Inverse of getCharIdx for 0–37; any other index yields the empty string, which then adds
	 * nothing to the output.
	 */
	public String getStrIdx(int index) {
		String returnchar = "";
		switch (index) {
		case 0:
			returnchar = "0";
			break;
		case 1:
			returnchar = "1";
			break;
		case 2:
			returnchar = "2";
			break;
		case 3:
			returnchar = "3";
			break;
		case 4:
			returnchar = "4";
			break;
		case 5:
			returnchar = "5";
			break;
		case 6:
			returnchar = "6";
			break;
		case 7:
			returnchar = "7";
			break;
		case 8:
			returnchar = "8";
			break;
		case 9:
			returnchar = "9";
			break;
		case 10:
			returnchar = "a";
			break;
		case 11:
			returnchar = "b";
			break;
		case 12:
			returnchar = "c";
			break;
		case 13:
			returnchar = "d";
			break;
		case 14:
			returnchar = "e";
			break;
		case 15:
			returnchar = "f";
			break;
		case 16:
			returnchar = "g";
			break;
		case 17:
			returnchar = "h";
			break;
		case 18:
			returnchar = "i";
			break;
		case 19:
			returnchar = "j";
			break;
		case 20:
			returnchar = "k";
			break;
		case 21:
			returnchar = "l";
			break;
		case 22:
			returnchar = "m";
			break;
		case 23:
			returnchar = "n";
			break;
		case 24:
			returnchar = "o";
			break;
		case 25:
			returnchar = "p";
			break;
		case 26:
			returnchar = "q";
			break;
		case 27:
			returnchar = "r";
			break;
		case 28:
			returnchar = "s";
			break;
		case 29:
			returnchar = "t";
			break;
		case 30:
			returnchar = "u";
			break;
		case 31:
			returnchar = "v";
			break;
		case 32:
			returnchar = "w";
			break;
		case 33:
			returnchar = "x";
			break;
		case 34:
			returnchar = "y";
			break;
		case 35:
			returnchar = "z";
			break;
		case 36:
			returnchar = "^";
			break;
		case 37:
			returnchar = ".";
			break;
		}
		return returnchar;
	}
}
