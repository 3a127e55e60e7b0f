/*
 * Times several ways of turning a power of two into its exponent and logs each timing through
 * Android's Log. runTest compares a floating-point logarithm, a chain of equality tests and a
 * HashMap lookup. runTest2 compares that chain with two array lookups. runTest3 times making
 * powers by shift against reading them from an array, once with a byte loop counter and once with
 * an int counter. The pow2 map is filled when the class loads, but posit and posit2 stay zero
 * until runTest2 fills them, so the array lookups give exponents only after that call.
 */
package by.brironor.binumbers.tests;

import android.util.Log;

import java.util.HashMap;

public class TestPowerTwo {
	private static final String LOG = "test power two";
	/**
	 * Timed rounds per method, each logging its own duration; N is the repetitions inside one
	 * round.
	 */
	private static final int M = 10;
	private static final int N = 10000;

	/**
	 * Maps each power of two from 2 to 131072 to its exponent, and -1 to 0; the static block below
	 * fills it.
	 */
	private static final HashMap<Integer, Integer> pow2 = new HashMap<Integer, Integer>();

	/**
	 * Equality tests are grouped by range (up to 128, up to 4096, above), so large inputs skip the
	 * small comparisons; e.g. 2048 enters the m <= 4096 branch and returns 11. -1 and any value
	 * not listed, 1 included, return 0.
	 */
	private static final int getLog2(int m) {
		if (m == -1) {
			return 0;
		}
		if (m == 2) {
			return 1;
		}
		else if (m == 4) {
			return 2;
		}
		else if (m == 8) {
			return 3;
		}
		else if (m <= 128) {
			if (m == 16) {
				return 4;
			}
			else if (m == 32) {
				return 5;
			}
			else if (m == 64) {
				return 6;
			}
			else if (m == 128) {
				return 7;
			}
		}
		else if (m <= 4096) {
			if (m == 256) {
				return 8;
			}
			else if (m == 512) {
				return 9;
			}
			else if (m == 1024) {
				return 10;
			}
			else if (m == 2048) {
				return 11;
			}
			else if (m == 4096) {
				return 12;
			}
		}
		else {
			if (m == 8192) {
				return 13;
			}
			else if (m == 16384) {
				return 14;
			}
			else if (m == 32768) {
				return 15;
			}
			else if (m == 65536) {
				return 16;
			}
			else if (m == 131072) {
				return 17;
			}
		}
		return 0;
	}

	/**
	 * Divides natural logarithms and truncates the double toward zero, so a non-power such as 1000
	 * (about 9.97) gives 9.
	 */
	private static int getLog(int m) {
		Double t = Math.log(m) / Math.log(2);
		return t.intValue();
	}

	private static final int N2 = 2;
	private static final int N3 = 10000;

	/**
	 * arr[j] equals 1 << j for each j from 0 to 12, which lets runTest3 swap the shift for a read.
	 */
	private static final int[] arr = {1, 2, 4, 8, 16, 32, 64, 128, 256, 512, 1024, 2048, 4096};
	private static final int[] arrShift = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17};

	/**
	 * Scans down from bit 17 until the shifted value is non-zero and returns that bit position;
	 * e.g. 1024 stops at p = 10, and any value of 2^18 or more returns 17.
	 */
	private static int getLogByShiftDown(final int value) {
		if (value == -1) {
			return 0;
		}
		int p = 17;

		while (value >> p == 0) {
			--p;
		}

		return p;
	}

	/**
	 * Scans up from bit 1 until the shifted value is exactly 1, which for a power of two happens
	 * at its exponent: 64 >> 6 is 1, so 64 gives 6.
	 */
	private static int getLogByShiftUp(final int value) {
		if (value == -1) {
			return 0;
		}
		int p = 1;

		while (value >> p != 1) {
			++p;
		}

		return p;
	}

	// parallel bit count
	private static int getByNewMethod(int v) {
		// Sums bits in ever wider fields (pairs, nibbles, bytes), then folds the byte sums
		// together; for v = 12 (binary 1100) the steps give 8, 2, 2, 2 and a count of 2.
		v = v - ((v >> 1) & 0x555555); // reuse input as temporary
		v = (v & 0x333333) + ((v >> 2) & 0x333333); // temp
		v = ((v >> 4) + v) & 0xF0F0F;
		v = v + (v >> 8);
		final int c = (v + (v >> 16)) & 0x3F; // count
		return c;
	}

	/**
	 * Exponents indexed by the value itself, for 2 up to 1024.
	 */
	private static final int[] posit = new int[1026];
	/**
	 * Exponents indexed by value >> 10, so index 1 stands for 1024 and index 128 for 131072.
	 */
	private static final int[] posit2 = new int[1026];

	/**
	 * Values up to 1024 read posit directly; larger ones drop their low 10 bits and read posit2,
	 * e.g. 4096 >> 10 = 4 gives 12.
	 */
	private static final int getLog2WithArray(int m) {
		return m == -1 ? 0 : m <= 1024 ? posit[m] : posit2[m >> 10];
	}

	/**
	 * A power of two has its one bit in either the low 10 bits or above them, so one term is
	 * always 0: 512 gives posit[512] + posit2[0] = 9, 2048 gives posit[0] + posit2[2] = 11, and
	 * 1024 gives posit[0] + posit2[1] = 10.
	 */
	private static final int getLog2WithArray2(int m) {
		return m == -1 ? 0 : posit[m & 0x3ff] + posit2[m >> 10];
	}

	static {
		pow2.put(2, 1);
		pow2.put(4, 2);
		pow2.put(8, 3);
		pow2.put(16, 4);
		pow2.put(32, 5);
		pow2.put(64, 6);
		pow2.put(128, 7);
		pow2.put(256, 8);
		pow2.put(512, 9);
		pow2.put(1024, 10);
		pow2.put(2048, 11);
		pow2.put(4096, 12);
		pow2.put(8192, 13);
		pow2.put(16384, 14);
		pow2.put(32768, 15);
		pow2.put(65536, 16);
		pow2.put(131072, 17);
		pow2.put(-1, 0);
	}

	/**
	 * Runs getLog, getLog2 and pow2 on the same inputs: exponents 1 to 11 upward and then
	 * downward, each followed by three fixed powers.
	 */
	public static void runTest() {
		Log.d(LOG, "slow method");
		for (int i = 0; i < M; ++i) {
			final long startTime = System.nanoTime();
			for (int n = 0; n < N; ++n) {
				for (int j = 1; j < 12; ++j) {
					int mm = 1 << j;
					final int p = getLog(mm);
					mm = 8;
					int g = getLog(mm);
					mm = 128;
					g = getLog(mm);
					mm = 1024;
					g = getLog(mm);
				}

				for (int j = 11; j > 0; --j) {
					int mm = 1 << j;
					final int p = getLog(mm);
					mm = 4;
					int g = getLog(mm);
					mm = 16;
					g = getLog(mm);
					mm = 512;
					g = getLog(mm);
				}
			}
			final long endTime = System.nanoTime();
			// Converts nanoseconds to microseconds; runTest2 and runTest3 log raw nanoseconds.
			final long result = (endTime - startTime) / 1000;
			Log.e(LOG, String.valueOf(result));
		}

		Log.d(LOG, "fast method");
		for (int i = 0; i < M; ++i) {
			final long startTime = System.nanoTime();
			for (int n = 0; n < N; ++n) {
				for (int j = 1; j < 12; ++j) {
					int mm = 1 << j;
					final int p = getLog2(mm);
					mm = 8;
					int g = getLog2(mm);
					mm = 128;
					g = getLog2(mm);
					mm = 1024;
					g = getLog2(mm);
				}

				for (int j = 11; j > 0; --j) {
					int mm = 1 << j;
					final int p = getLog2(mm);
					mm = 4;
					int g = getLog2(mm);
					mm = 16;
					g = getLog2(mm);
					mm = 512;
					g = getLog2(mm);
				}
			}
			final long endTime = System.nanoTime();
			final long result = (endTime - startTime) / 1000;
			Log.e(LOG, String.valueOf(result));
		}

		Log.d(LOG, "fastest method");
		for (int i = 0; i < M; ++i) {
			final long startTime = System.nanoTime();
			for (int n = 0; n < N; ++n) {
				for (int j = 1; j < 12; ++j) {
					int mm = 1 << j;
					// The Integer from get is unboxed to int; each key used here is in pow2, so no
					// null reaches the unboxing.
					final int p = pow2.get(mm);
					mm = 8;
					int g = pow2.get(mm);
					mm = 128;
					g = pow2.get(mm);
					mm = 1024;
					g = pow2.get(mm);
				}

				for (int j = 11; j > 0; --j) {
					int mm = 1 << j;
					final int p = pow2.get(mm);
					mm = 4;
					int g = pow2.get(mm);
					mm = 16;
					g = pow2.get(mm);
					mm = 512;
					g = pow2.get(mm);
				}
			}
			final long endTime = System.nanoTime();
			final long result = (endTime - startTime) / 1000;
			Log.e(LOG, String.valueOf(result));
		}
	}

	/**
	 * posit and posit2 must be filled before the timed loops, since both array lookups read them.
	 */
	public static void runTest2() {
		Log.e(LOG, "test 2");
		posit[2] = 1;
		posit[4] = 2;
		posit[8] = 3;
		posit[16] = 4;
		posit[32] = 5;
		posit[64] = 6;
		posit[128] = 7;
		posit[256] = 8;
		posit[512] = 9;
		posit[1024] = 10;
		posit2[1] = 10;
		posit2[2] = 11;
		posit2[4] = 12;
		posit2[8] = 13;
		posit2[16] = 14;
		posit2[32] = 15;
		posit2[64] = 16;
		posit2[128] = 17;
		posit2[256] = 18;
		posit2[512] = 19;
		posit2[1024] = 20;
		Log.d(LOG, "fast method");
		for (int i = 0; i < M; ++i) {
			final long startTime = System.nanoTime();
			for (int n = 0; n < N; ++n) {
				// 1 << 17 is 131072, so the inputs cover the full range of getLog2 and both
				// tables.
				for (int j = 1; j < 18; ++j) {
					int mm = 1 << j;
					final int p = getLog2(mm);
				}
			}
			final long endTime = System.nanoTime();
			final long result = endTime - startTime;
			Log.e(LOG, String.valueOf(result));
		}
		Log.d(LOG, "fast method with arr");
		for (int i = 0; i < M; ++i) {
			final long startTime = System.nanoTime();
			for (int n = 0; n < N; ++n) {
				for (int j = 1; j < 18; ++j) {
					int mm = 1 << j;
					final int p = getLog2WithArray(mm);
				}
			}
			final long endTime = System.nanoTime();
			final long result = endTime - startTime;
			Log.e(LOG, String.valueOf(result));
		}
		Log.d(LOG, "fast method with arr 2");
		for (int i = 0; i < M; ++i) {
			final long startTime = System.nanoTime();
			for (int n = 0; n < N; ++n) {
				for (int j = 1; j < 18; ++j) {
					int mm = 1 << j;
					final int p = getLog2WithArray2(mm);
				}
			}
			final long endTime = System.nanoTime();
			final long result = endTime - startTime;
			Log.e(LOG, String.valueOf(result));
		}
	}

	/**
	 * Separates loop-counter cost from lookup cost: each way of getting powers 2 to 2048 is timed
	 * with a byte counter and with an int counter.
	 */
	public static void runTest3() {
		Log.e(LOG, "test 3");

		Log.d(LOG, "one method");
		for (int i = 0; i < M; ++i) {
			final long startTime = System.nanoTime();
			for (int n = 0; n < N; ++n) {
				for (byte j = 1; j < 12; ++j) {
					int value = 1 << j;
				}
			}
			final long endTime = System.nanoTime();
			final long result = endTime - startTime;
			Log.e(LOG, String.valueOf(result));
		}

		Log.d(LOG, "two method (int)");
		for (int i = 0; i < M; ++i) {
			final long startTime = System.nanoTime();
			for (int n = 0; n < N; ++n) {
				for (int j = 1; j < 12; ++j) {
					int value = 1 << j;
				}
			}
			final long endTime = System.nanoTime();
			final long result = endTime - startTime;
			Log.e(LOG, String.valueOf(result));
		}

		Log.d(LOG, "three method");
		for (int i = 0; i < M; ++i) {
			final long startTime = System.nanoTime();
			for (int n = 0; n < N; ++n) {
				for (byte j = 1; j < 12; ++j) {
					int value = arr[j];
				}
			}
			final long endTime = System.nanoTime();
			final long result = endTime - startTime;
			Log.e(LOG, String.valueOf(result));
		}

		Log.d(LOG, "hour method (int)");
		for (int i = 0; i < M; ++i) {
			final long startTime = System.nanoTime();
			for (int n = 0; n < N; ++n) {
				for (int j = 1; j < 12; ++j) {
					int value = arr[j];
				}
			}
			final long endTime = System.nanoTime();
			final long result = endTime - startTime;
			Log.e(LOG, String.valueOf(result));
		}
	}
}
