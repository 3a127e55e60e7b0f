/*
 * Holds a 4x4 board of tile values (-1 for an empty cell, powers of two otherwise) in one shared
 * instance, together with the score, win and game-over flags and the text views that draw the
 * board. A move runs row by row or column by column: tiles slide toward the edge, equal neighbours
 * merge, and tiles slide again. When isAnimation is set, each view is then given a translate
 * animation worked out by comparing occupied positions before and after the move. addNewItem drops
 * a random tile into an empty cell and checks for game over, and updateScore animates the shown
 * score on a background thread. Board, undo snapshots, counters and scores are saved and restored
 * through SecurePreferences, mostly keyed by the user id from Preferences.
 */
package by.brironor.binumbers.kernel;

import android.content.Context;
import android.util.Log;
import android.view.animation.Animation;
import android.widget.TextView;

import by.brironor.binumbers.R;
import by.brironor.binumbers.animation.AnimationsUtils;
import by.brironor.binumbers.customview.EqualTextView;
import by.brironor.binumbers.preferences.Preferences;
import by.brironor.binumbers.preferences.SecurePreferences;
import by.brironor.binumbers.utils.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

// singleton
public class GameModel {
	/**
	 * getNewValue draws from 0..10, so a value of 10 gives DEFAULT_SECOND_VALUE a 1 in 11 chance
	 * and DEFAULT_FIRST_VALUE a 10 in 11 chance.
	 */
	private static final int ITEM_GENERATOR_CORRELATION = 10; // дает возможность получение 4
	private static volatile GameModel uniqueInstance = null;
	private static final String LOG = "game model";
	/**
	 * Maps a tile value to its exponent (2 to 1, 1024 to 10). The result is the index into the
	 * digits and statisticDrawable tables, so both tables must keep one entry per exponent in this
	 * order.
	 */
	public static final HashMap<Integer, Integer> pow2 = new HashMap<Integer, Integer>();
	static {
		// An empty cell (-1) maps to index 0, whose drawable entry is 0, so empty cells get no
		// tile picture.
		pow2.put(-1, 0);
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
	}

	/**
	 * Indexed by the exponent from pow2, so index 11 is the picture for a best cell of 2048. Index
	 * 0 is left as 0 to match the -1 entry of pow2.
	 */
	private int[] statisticDrawable = new int[] { 0, R.drawable.statistics_best_2, R.drawable.statistics_best_4,
			R.drawable.statistics_best_8, R.drawable.statistics_best_16, R.drawable.statistics_best_32,
			R.drawable.statistics_best_64, R.drawable.statistics_best_128, R.drawable.statistics_best_256,
			R.drawable.statistics_best_512, R.drawable.statistics_best_1024, R.drawable.statistics_best_2048,
			R.drawable.statistics_best_4096, R.drawable.statistics_best_8192, R.drawable.statistics_best_16384,
			R.drawable.statistics_best_32768, R.drawable.statistics_best_65536, R.drawable.statistics_best_131072 };

	public GameModel() {
		/*
		 * новая можель для расчетов и хранения пока не завершиться текущая игра
		 * после загружается из кэша
		 */
	}

	/**
	 * Creates the shared model on the first call and returns that same object afterwards. The
	 * method is synchronized, so two threads calling it at the same time still get one instance.
	 */
	public static synchronized GameModel getInstance() {
		if (uniqueInstance == null) {
			uniqueInstance = new GameModel();
		}
		return uniqueInstance;
	}

	/*
	 * BINUMBERS PART
	 */
	private int[] digits = new int[] { 0, R.drawable.f2, R.drawable.f4, R.drawable.f8, R.drawable.f16,
			R.drawable.f32, R.drawable.f64, R.drawable.f128, R.drawable.f256, R.drawable.f512, R.drawable.f1024,
			R.drawable.f2048, R.drawable.f4096, R.drawable.f8192, R.drawable.f16384, R.drawable.f32768,
			R.drawable.f65536, R.drawable.f131072, 0, 0 };

	/**
	 * The level selects the target tile in addToBestScore and checkIfGameWin: 1 is 2048, 2 is
	 * 4096, 3 is 8192, and 4 (or 101 in checkIfGameWin) is GAME_MAX_VALUE_UNLIMITED. undoCount is
	 * only loaded and stored by the per-level undo-count methods.
	 */
	public int level, undoCount;

	/**
	 * Indexed as area[row][column]. Every move, merge and check relies on -1 meaning an empty
	 * cell, so a cleared cell must be set to -1, never 0.
	 */
	public int[][] area = new int[4][4];
	/**
	 * The board that undoGame restores. An all -1 array means there is no snapshot to restore.
	 */
	public int[][] undoArea = new int[4][4];
	/**
	 * A staging copy of the board: setbeforeUndoArea fills it from area, and setUndoArea later
	 * copies it into undoArea.
	 */
	public int[][] beforeundoArea = new int[4][4];
	/**
	 * The row (X) and column (Y) of the tile last placed by addNewItem, or -1 after
	 * updateViews(boolean) resets the board.
	 */
	public int addedItemX = -1;
	public int addedItemY = -1;
	/*
	 * интерфейсные представления хранятся и изменяются отдельно, уже в
	 * соответствии c обновленной моделью
	 */
	public EqualTextView[][] textViewsArea = new EqualTextView[4][4];

	public boolean isGameOver = false;

	/**
	 * The largest tile made by a merge. Each merge raises it with Math.max, and a new game resets
	 * it to 0.
	 */
	public int bestCell;
	public TextView scoreTextView;
	/**
	 * curScore changes at once when points are added. curScoreForShowing is the value on screen
	 * and is raised toward curScore in small steps by updateScore, so it may lag behind.
	 */
	public int curScoreForShowing, curScore, bestScore;

	/**
	 * Passed as the duration argument to every AnimationsUtils translate animation used by the
	 * four move methods.
	 */
	public int ANIMATION_SPEED = 160;
	Random random = new Random();
	private boolean isWin = false;

	/**
	 * When false, the move methods change the board but start no view animations.
	 */
	public boolean isAnimation = false;

	/**
	 * Redraws every cell from the current area values and stops any running animation. This is the
	 * step that makes the views match the board after a move has already changed area.
	 */
	public void updateViews() {
		for (int i = 0; i < 4; i++)
			for (int j = 0; j < 4; j++) {
				textViewsArea[i][j].setBackgroundNoRequestLayout(getItemBackground(area[i][j]));
				textViewsArea[i][j].clearAnimation();
			}

	}

	/**
	 * Starts a fresh game: every cell is set to -1 and drawn blank, and the score, best cell,
	 * game-over and win flags and the last-added position are reset. It does not touch undoArea,
	 * level or bestScore.
	 */
	public void updateViews(boolean isRestartedWithParam) {
		for (int i = 0; i < 4; i++)
			for (int j = 0; j < 4; j++) {
				area[i][j] = -1;
				textViewsArea[i][j].setBackgroundNoRequestLayout(getItemBackground(area[i][j]));
				textViewsArea[i][j].clearAnimation();
			}
		curScore = 0;
		curScoreForShowing = 0;
		bestCell = 0;
		// curScoreForShowing is zeroed first so initScore writes 0. initScore uses scoreTextView
		// without a null check, so the view must be assigned before this call.
		initScore();
		isGameOver = false;
		isWin = false;

		addedItemX = -1;
		addedItemY = -1;
	}

	/**
	 * Values missing from pow2 (anything not -1 or a power of two up to 131072) fall back to
	 * digits[0], the same blank picture as an empty cell.
	 */
	private int getItemBackground(int value) {
		return pow2.containsKey(value) ? digits[pow2.get(value)] : digits[0];
	}

	/**
	 * Commits the staged board into undoArea. Used together with setbeforeUndoArea, this lets the
	 * board be captured before a move and made undoable later, so undoArea keeps the older board
	 * until this call.
	 */
	public void setUndoArea() {
		for (int i = 0; i < 4; i++) {
			System.arraycopy(beforeundoArea[i], 0, undoArea[i], 0, 4);
		}
	}

	/**
	 * Copies area row by row into beforeundoArea. The values are copied, so later moves on area do
	 * not change the staged snapshot.
	 */
	public void setbeforeUndoArea() {
		for (int i = 0; i < 4; i++) {
			System.arraycopy(area[i], 0, beforeundoArea[i], 0, 4);
		}
	}

	private static int getLog7(int x) {
		return (x == -1) ? 0
				: (x == 2) ? 1
						: (x == 4) ? 2
								: (x == 8) ? 3
										: (x <= 128) ? (x == 16) ? 4
												: (x == 32) ? 5 : (x == 64) ? 6 : (x == 128) ? 7 : 0
												: (x <= 4096) ? (x == 256) ? 8
														: (x == 512) ? 9
																: (x == 1024) ? 10 : (x == 2048) ? 11 : (x == 4096) ? 12 : 0
														: (x == 8192) ? 13
																: (x == 16384) ? 14
																		: (x == 32768) ? 15
																				: (x == 65536) ? 16 : (x == 131072) ? 17 : 0;
	}

	private int getLog3(int x) {
		return (x <= 64) ? (x == 2) ? 1 : (x == 4) ? 2 : (x == 8) ? 3 : (x == 16) ? 4
				: (x == 32) ? 5 : (x == 64) ? 6 : 0
				: (x == 128) ? 7 : (x == 256) ? 8 : (x == 512) ? 9 : (x == 1024) ? 10 : (x == 2048) ? 11 : 0;
	}

	private static final int getLog2WithArray78(int x) {
		return 0;
	}

	/**
	 * Collects every empty cell, picks one at random and places a new tile there. It returns false
	 * when the board has no empty cell. Otherwise it returns true unless checkIfGameOver finds
	 * that the filled board has no move left, in which case isGameOver is also set.
	 */
	public boolean addNewItem() {
		ArrayList<Integer> emptyFields = new ArrayList<Integer>();
		for (int i = 0; i < 4; ++i) {
			for (int j = 0; j < 4; ++j) {
				if (area[i][j] == -1) {
					// Encodes cell [i][j] as i + j*4. The % 4 and / 4 below decode it back, so the
					// first coordinate is i (the row) and the second is j (the column). For
					// example, 9 decodes to row 1, column 2.
					emptyFields.add(i + j * 4);
				}
			}
		}
		if (emptyFields.size() != 0) {
			int r = random.nextInt(emptyFields.size());

			int firstPointCoordinate = emptyFields.get(r) % 4;
			int secondPointCoordinate = emptyFields.get(r) / 4;

			int itemValue = getNewValue();

			area[firstPointCoordinate][secondPointCoordinate] = itemValue;
			addedItemX = firstPointCoordinate;
			addedItemY = secondPointCoordinate;
			return !checkIfGameOver(); // если не нет места для хода
		}
		return false;
	}

	/**
	 * nextInt(11) returns 0..10, and only 0 picks the second value.
	 */
	private int getNewValue() {
		int r = random.nextInt(ITEM_GENERATOR_CORRELATION + 1);
		return (r == 0) ? Constants.DEFAULT_SECOND_VALUE : Constants.DEFAULT_FIRST_VALUE;
	}

	public void initScore() {
		scoreTextView.setText(String.valueOf(curScoreForShowing));
	}

	/**
	 * Adds the points to curScore at once, then counts the displayed score up on a new thread.
	 * Each tick is posted to the score view's thread, and Math.min caps the shown value at
	 * curScore, so several overlapping counters cannot overshoot it. Any exception stops the
	 * counting silently.
	 */
	public void updateScore(final int addedScore) {
		curScore += addedScore;
		Thread scoreOut = new Thread(new Runnable() {
			public void run() {
				int continuesTime = Constants.TIME_DELTA;
				try {
					// The delay per tick spreads the count over about TIME_DELTA ms: for 8 points
					// there are 8 ticks of +1, each TIME_DELTA/8 ms apart. A zero addedScore
					// throws ArithmeticException here, which the empty catch swallows, so nothing
					// is shown.
					int steps = continuesTime / addedScore;
					int inc = 1;
					int val = addedScore;
					// If addedScore is larger than TIME_DELTA, the integer division gives 0. The
					// delay is then 1 ms and the count moves in bigger jumps: 64 if the points
					// divide by 64, else 4, else 2. For example, 128 points gives 2 ticks of +64,
					// and 12 points gives 3 ticks of +4.
					if (steps == 0) {
						steps = 1;
						if (addedScore % 64 == 0) {
							inc = 64;
							val >>= 6;
						} else {
							if (addedScore % 4 == 0) {
								inc = 4;
								val >>= 2;
							} else {
								inc = 2;
								val >>= 1;
							}
						}
					}
					final int finalinc = inc;
					// Without a score view, no ticks are posted. curScore has already been updated
					// above, so only the on-screen count is skipped.
					if (scoreTextView != null) {
						for (int i = 0; i < val; i++) {
							Thread.sleep(steps);
							scoreTextView.post(new Runnable() {
								@Override
								public void run() {
									curScoreForShowing = Math.min(curScoreForShowing + finalinc, curScore);
									initScore();
								}
							});
						}
					}
				} catch (Exception e) {

				}
			}
		});
		scoreOut.start();
	}

	/**
	 * Called once per merge with the new tile's value. It adds that value to the score and sets
	 * isWin when the tile equals the target for the current level. Levels outside 1..4 never set
	 * isWin here.
	 */
	private void addToBestScore(int addedValue) {
		updateScore(addedValue);
		if (level == 1 && addedValue == Constants.GAME_MAX_VALUE_2048) {
			isWin = true;
		}
		if (level == 2 && addedValue == Constants.GAME_MAX_VALUE_4096) {
			isWin = true;
		}
		if (level == 3 && addedValue == Constants.GAME_MAX_VALUE_8192) {
			isWin = true;
		}
		if (level == 4 && addedValue == Constants.GAME_MAX_VALUE_UNLIMITED) {
			isWin = true;
		}
	}

	/*
	 * ANIMATIONS
	 */

	private Animation.AnimationListener addAnimationListener1(final int j, final int pos) {
		return new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		};
	}

	private Animation.AnimationListener addAnimationListener3(final int j, final int pos1, final int pos2) {
		return new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		};
	}

	private Animation.AnimationListener addAnimationListener2(final int i, final int pos1, final int pos2,
			final boolean n) {
		return new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		};
	}

	/*
	 * ANIMATIONS
	 */

	/*
	 * MOVES
	 */

	/*
	 * zip - столбцы swap - перестановка строк! и к тому же размер таких строк
	 * маленький
	 */
	public boolean moveToRight() {
		// Moves every row toward column 3 and returns true if any tile moved or merged. The order
		// zip, merge, zip is needed: the first zip closes gaps so that only touching tiles merge,
		// and the second closes the holes the merge left. For example, [2,2,2,2] merges to
		// [-1,4,-1,4] and then slides to [-1,-1,4,4].
		int tmp[] = new int[4];
		int tmp2[] = new int[4];
		boolean res = false;
		for (int j = 0; j < 4; j++) {
			int fromInd = 0, toInd = 0;
			// tmp stores, from left to right, the columns that were occupied before the move, and
			// fromInd ends as their count. The animation code compares this list with the
			// positions after the move.
			for (int i = 0; i < 4; i++) {
				if (area[j][i] != -1) {
					tmp[fromInd++] = i;
				}
			}

			res |= zipToRightRow(j);
			res |= mergeToRightRow(j);
			res |= zipToRightRow(j);
			// Rebuilds the occupied columns after the move into tmp2, with their count in toInd.
			// Both lists end with the rightmost tile, so they are paired from the end backwards.
			if (isAnimation) {
				for (int i = 0; i < 4; i++) {
					if (area[j][i] != -1) {
						tmp2[toInd++] = i;
					}
				}
				// A full row that collapses to two tiles, such as [2,2,4,4] becoming [-1,-1,4,8].
				// Column 0 slides two cells, and columns 1 and 2 slide one cell each, while column
				// 3 stays where it is.
				if (fromInd == 4 && toInd == 2) {
					final Animation moveAnimation1 = AnimationsUtils.getRightTranslateAnimation(2,
							ANIMATION_SPEED);
					final Animation moveAnimation2 = AnimationsUtils.getRightTranslateAnimation(1,
							ANIMATION_SPEED);
					textViewsArea[j][0].startAnimation(moveAnimation1);

					textViewsArea[j][1].startAnimation(moveAnimation2);
					textViewsArea[j][2].startAnimation(moveAnimation2);
				} else {
					// Pairs the source and destination positions from the right edge inward and
					// animates each view by its distance. When only one tile is left and the
					// rightmost source did not move, the next source to the left is the one that
					// merged into it. For example, [-1,-1,2,2] becomes [-1,-1,-1,4], and the view
					// in column 2 is moved by one cell.
					int minlen = Math.min(fromInd, toInd);
					for (int i = 0; i < minlen; i++) {
						int prfrom = tmp[--fromInd];
						int prto = tmp2[--toInd];
						if (prfrom != prto || minlen == 1) {
							if (minlen == 1 && fromInd > 0 && prfrom == prto) {
								prfrom = tmp[--fromInd];
							}
							if (prfrom != prto) {
								Animation moveAnimation = AnimationsUtils
										.getRightTranslateAnimation(Math.abs(prto - prfrom), ANIMATION_SPEED);
								textViewsArea[j][prfrom].startAnimation(moveAnimation);
							}
						}
					}
					// Any source left unpaired is a tile that merged. It is animated to the
					// destination that fromInd and toInd now point at. For example, [2,2,-1,-1]
					// becomes [-1,-1,-1,4]: column 1 is moved 2 cells in the loop, and then column
					// 0 is moved 3 cells here.
					if (fromInd != toInd) {
						int prfrom = tmp[Math.max(fromInd, toInd) - 1];
						int prto = tmp2[toInd];
						final Animation moveAnimation = AnimationsUtils
								.getRightTranslateAnimation(Math.abs(prto - prfrom), ANIMATION_SPEED);
						textViewsArea[j][prfrom].startAnimation(moveAnimation);
					}
				}
			}
		}
		return res;
	}

	/*
	 * zip - столбцы swap - перестановка строк! и к тому же размер таких строк
	 * маленький
	 */
	public boolean moveToLeft() {
		// The mirror of moveToRight toward column 0, using the left-side zip and merge and left
		// translate animations.
		int tmp[] = new int[4];
		int tmp2[] = new int[4];
		boolean res = false;
		for (int j = 0; j < 4; j++) {
			int fromInd = 0, toInd = 0;
			// Positions are collected from right to left, so the last entry of tmp and tmp2 is the
			// leftmost tile. The pairing below therefore also starts from the left edge.
			for (int i = 3; i >= 0; i--) { // справой стороны собираются
											// элементы
				if (area[j][i] != -1) {
					tmp[fromInd++] = i;
				}
			}
			res |= zipToLeftRow(j);
			res |= mergeToLeftRow(j);
			res |= zipToLeftRow(j);
			if (isAnimation) {
				for (int i = 3; i >= 0; i--) { // справой стороны собираются
												// элементы
					if (area[j][i] != -1) {
						tmp2[toInd++] = i;
					}
				}
				// The mirror case of four tiles collapsing to two: column 3 slides two cells, and
				// columns 2 and 1 slide one cell each.
				if (fromInd == 4 && toInd == 2) {
					final Animation moveAnimation1 = AnimationsUtils.getLeftTranslateAnimation(2,
							ANIMATION_SPEED);
					final Animation moveAnimation2 = AnimationsUtils.getLeftTranslateAnimation(1,
							ANIMATION_SPEED);
					textViewsArea[j][3].startAnimation(moveAnimation1);

					textViewsArea[j][2].startAnimation(moveAnimation2);
					textViewsArea[j][1].startAnimation(moveAnimation2);
				} else {
					int minlen = Math.min(fromInd, toInd);
					for (int i = 0; i < minlen; i++) {
						int prfrom = tmp[--fromInd];
						int prto = tmp2[--toInd];
						if (prfrom != prto || minlen == 1) {
							if (minlen == 1 && fromInd > 0 && prfrom == prto) {
								prfrom = tmp[--fromInd];
							}
							if (prfrom != prto) {
								Animation moveAnimation = AnimationsUtils
										.getLeftTranslateAnimation(Math.abs(prto - prfrom), ANIMATION_SPEED);
								textViewsArea[j][prfrom].startAnimation(moveAnimation);
							}
						}
					}
					if (fromInd != toInd) {
						int prfrom = tmp[Math.max(fromInd, toInd) - 1];
						int prto = tmp2[toInd];
						final Animation moveAnimation = AnimationsUtils.getLeftTranslateAnimation(Math.abs(prto - prfrom),
								ANIMATION_SPEED);
						textViewsArea[j][prfrom].startAnimation(moveAnimation);
					}
				}
			}
		}
		return res;
	}

	/*
	 * swap - перестановка строк, zip - собираем в столбец
	 */
	public boolean moveToUp() {
		// Moves every column toward row 0. It uses the same zip, merge, zip order and the same
		// before-and-after pairing as moveToRight, applied to area[j][i] with j as the row.
		int tmp[] = new int[4];
		int tmp2[] = new int[4];
		boolean res = false;
		for (int i = 0; i < 4; i++) {
			int fromInd = 0, toInd = 0;
			// Rows are collected from bottom to top, so the last entries are the topmost tiles,
			// which lie nearest the edge being moved toward.
			for (int j = 3; j >= 0; j--) {
				if (area[j][i] != -1) {
					tmp[fromInd++] = j;
				}
			}
			res |= zipToUpColumn(i);
			res |= mergeToUpColumn(i);
			res |= zipToUpColumn(i);
			if (isAnimation) {
				for (int j = 3; j >= 0; j--) {
					if (area[j][i] != -1) {
						tmp2[toInd++] = j;
					}
				}
				// Four tiles collapsing to two: row 3 slides up two cells, and rows 1 and 2 slide
				// up one cell each.
				if (fromInd == 4 && toInd == 2) {
					final Animation moveAnimation1 = AnimationsUtils.getUpTranslateAnimation(2,
							ANIMATION_SPEED);
					final Animation moveAnimation2 = AnimationsUtils.getUpTranslateAnimation(1,
							ANIMATION_SPEED);
					textViewsArea[3][i].startAnimation(moveAnimation1);

					textViewsArea[1][i].startAnimation(moveAnimation2);
					textViewsArea[2][i].startAnimation(moveAnimation2);
				} else {
					int minlen = Math.min(fromInd, toInd);
					for (int j = 0; j < minlen; j++) {
						int prfrom = tmp[--fromInd];
						int prto = tmp2[--toInd];
						if (prfrom != prto || minlen == 1) {
							if (minlen == 1 && fromInd > 0 && prfrom == prto) {
								prfrom = tmp[--fromInd];
							}
							if (prfrom != prto) {
								Animation moveAnimation = AnimationsUtils.getUpTranslateAnimation(Math.abs(prto - prfrom),
										ANIMATION_SPEED);
								textViewsArea[prfrom][i].startAnimation(moveAnimation);
							}
						}
					}
					if (fromInd != toInd) {
						int prfrom = tmp[Math.max(fromInd, toInd) - 1];
						int prto = tmp2[toInd];
						final Animation moveAnimation = AnimationsUtils.getUpTranslateAnimation(Math.abs(prto - prfrom),
								ANIMATION_SPEED);
						textViewsArea[prfrom][i].startAnimation(moveAnimation);
					}
				}
			}
		}
		return res;
	}

	/*
	 * swap - перестановка строк, zip - собираем в столбец
	 */
	public boolean moveToDown() {
		// Moves every column toward row 3. This is the vertical mirror of moveToUp, with rows
		// collected top to bottom so that the last entries are the lowest tiles.
		int tmp[] = new int[4];
		int tmp2[] = new int[4];
		boolean res = false;
		for (int i = 0; i < 4; i++) {
			int fromInd = 0, toInd = 0;
			for (int j = 0; j < 4; j++) {
				if (area[j][i] != -1) {
					tmp[fromInd++] = j;
				}
			}
			res |= zipToDownColumn(i);
			res |= mergeToDownColumn(i);
			res |= zipToDownColumn(i);
			if (isAnimation) {
				for (int j = 0; j < 4; j++) {
					if (area[j][i] != -1) {
						tmp2[toInd++] = j;
					}
				}
				// Four tiles collapsing to two: row 0 slides down two cells, and rows 1 and 2
				// slide down one cell each.
				if (fromInd == 4 && toInd == 2) {
					final Animation moveAnimation1 = AnimationsUtils.getDownTranslateAnimation(2,
							ANIMATION_SPEED);
					final Animation moveAnimation2 = AnimationsUtils.getDownTranslateAnimation(1,
							ANIMATION_SPEED);
					textViewsArea[0][i].startAnimation(moveAnimation1);

					textViewsArea[2][i].startAnimation(moveAnimation2);
					textViewsArea[1][i].startAnimation(moveAnimation2);
				} else {
					int minlen = Math.min(fromInd, toInd);
					for (int j = 0; j < minlen; j++) {
						int prfrom = tmp[--fromInd];
						int prto = tmp2[--toInd];
						if (prfrom != prto || minlen == 1) {
							if (minlen == 1 && fromInd > 0 && prfrom == prto) {
								prfrom = tmp[--fromInd];
							}
							if (prfrom != prto) {
								Animation moveAnimation = AnimationsUtils.getDownTranslateAnimation(Math.abs(prto - prfrom),
										ANIMATION_SPEED);
								textViewsArea[prfrom][i].startAnimation(moveAnimation);
							}
						}
					}
					if (fromInd != toInd) {
						int prfrom = tmp[Math.max(fromInd, toInd) - 1];
						int prto = tmp2[toInd];
						final Animation moveAnimation = AnimationsUtils.getDownTranslateAnimation(Math.abs(prto - prfrom),
								ANIMATION_SPEED);
						textViewsArea[prfrom][i].startAnimation(moveAnimation);
					}
				}
			}
		}
		return res;
	}

	/*
	 * MOVES
	 */

	/*
	 * MOVE FUNCTIONS
	 */

	private boolean mergeToRightRow(final int row) {
		// Scans from the right edge and doubles a tile that equals its left neighbour, then clears
		// that neighbour. The cleared -1 cannot match on the next step, so each tile merges at
		// most once per move. For example, [-1,2,2,2] becomes [-1,2,-1,4]. Each merge also updates
		// the score and bestCell.
		boolean res = false;
		for (int i = 3; i > 0; i--) {
			if (area[row][i] == area[row][i - 1] && area[row][i] != -1) {
				area[row][i] <<= 1;
				area[row][i - 1] = -1;
				addToBestScore(area[row][i]);
				bestCell = Math.max(bestCell, area[row][i]);
				res = true;
			}
		}
		return res;
	}

	/**
	 * Starting from column 2 and going left, it slides each tile into the furthest empty cell to
	 * its right. Going right to left means the cells nearer the edge are already settled. For
	 * example, [2,-1,4,-1] becomes [2,-1,-1,4] and then [-1,-1,2,4], and the method returns true.
	 */
	private boolean zipToRightRow(final int row) {
		boolean res = false;
		for (int i = 2; i >= 0; i--) {
			if (area[row][i] == -1) {
				continue;
			}
			int pos = i + 1;
			while (pos < 4 && area[row][pos] == -1) {
				pos++;
			}
			// When the scan stops, pos is either past the edge or on an occupied cell, so stepping
			// back one always gives the last empty cell. If no cell to the right was empty, this
			// is the tile's own column.
			if (pos == 4 || area[row][pos] != -1) {
				pos--;
			}
			res |= (pos != i);
			swapRow(row, pos, i);
		}
		return res;
	}

	/**
	 * The leftward twin of mergeToRightRow. It scans from column 0, so [2,2,2,-1] becomes
	 * [4,-1,2,-1] rather than [2,4,-1,-1].
	 */
	private boolean mergeToLeftRow(final int row) {
		boolean res = false;
		for (int i = 0; i < 3; i++) {
			if (area[row][i] == area[row][i + 1] && area[row][i] != -1) {
				area[row][i] <<= 1;
				area[row][i + 1] = -1;
				addToBestScore(area[row][i]);
				bestCell = Math.max(bestCell, area[row][i]);
				res = true;
			}
		}
		return res;
	}

	/**
	 * The leftward twin of zipToRightRow. From column 1 onward, it slides each tile into the
	 * furthest empty cell to its left.
	 */
	private boolean zipToLeftRow(final int row) {
		boolean res = false;
		for (int i = 1; i < 4; i++) {
			if (area[row][i] == -1) {
				continue;
			}
			int pos = i - 1;
			while (pos >= 0 && area[row][pos] == -1) {
				pos--;
			}
			if (pos == -1 || area[row][pos] != -1) {
				pos++;
			}
			res |= (pos != i);
			swapRow(row, pos, i);
		}
		return res;
	}

	/**
	 * Merges equal vertical neighbours toward row 0, scanning from the top so that the cells
	 * nearest the top edge pair first.
	 */
	private boolean mergeToUpColumn(final int column) {
		boolean res = false;
		for (int j = 0; j < 3; j++) {
			if (area[j][column] == area[j + 1][column] && area[j][column] != -1) {
				area[j][column] <<= 1;
				area[j + 1][column] = -1;
				addToBestScore(area[j][column]);
				bestCell = Math.max(bestCell, area[j][column]);
				res = true;
			}
		}
		return res;
	}

	/**
	 * Slides each tile in the column, from row 1 downward in the scan, up to the highest empty
	 * cell above it.
	 */
	private boolean zipToUpColumn(final int column) {
		boolean res = false;
		for (int j = 1; j < 4; j++) {
			if (area[j][column] == -1) {
				continue;
			}
			int pos = j - 1;
			while (pos >= 0 && area[pos][column] == -1) {
				pos--;
			}
			if (pos == -1 || area[pos][column] != -1) {
				pos++;
			}
			res |= (pos != j);
			swapColumn(column, pos, j);
		}
		return res;
	}

	/**
	 * Merges equal vertical neighbours toward row 3, scanning from the bottom row upward.
	 */
	private boolean mergeToDownColumn(final int column) {
		boolean res = false;
		for (int j = 3; j > 0; j--) {
			if (area[j][column] == area[j - 1][column] && area[j][column] != -1) {
				area[j][column] <<= 1;
				area[j - 1][column] = -1;
				addToBestScore(area[j][column]);
				bestCell = Math.max(bestCell, area[j][column]);
				res = true;
			}
		}
		return res;
	}

	/**
	 * Slides each tile in the column, from row 2 upward in the scan, down to the lowest empty cell
	 * below it.
	 */
	private boolean zipToDownColumn(final int column) {
		boolean res = false;
		for (int j = 2; j >= 0; j--) {
			if (area[j][column] == -1) {
				continue;
			}
			int pos = j + 1;
			while (pos < 4 && area[pos][column] == -1) {
				pos++;
			}
			if (pos == 4 || area[pos][column] != -1) {
				pos--;
			}
			res |= (pos != j);
			swapColumn(column, pos, j);
		}
		return res;
	}

	/**
	 * Swaps two cells of a row with XOR. The inequality check matters: when pos1 equals pos2, XOR
	 * would zero the cell, and 0 is not the empty marker -1. Skipping equal values also leaves
	 * equal tiles unchanged.
	 */
	private void swapRow(final int row, final int pos1, final int pos2) {
		if (area[row][pos1] != area[row][pos2]) {
			area[row][pos1] ^= area[row][pos2];
			area[row][pos2] ^= area[row][pos1];
			area[row][pos1] ^= area[row][pos2];
		}
	}

	/**
	 * The column version of swapRow, with the same guard against the XOR turning a cell into 0.
	 */
	private void swapColumn(final int column, final int pos1, final int pos2) {
		if (area[pos1][column] != area[pos2][column]) {
			area[pos1][column] ^= area[pos2][column];
			area[pos2][column] ^= area[pos1][column];
			area[pos1][column] ^= area[pos2][column];
		}
	}

	/*
	 * MOVE FUNCTIONS
	 */

	/*
	 * CHECK IF GAME OVER
	 */

	public boolean checkIfGameOver() {
		// The game is over only when there is no empty cell and no equal neighbours in a row or
		// column. An empty bottom-right cell alone returns false. Otherwise the right column and
		// bottom row are checked, then every top-left 3x3 cell against its right and lower
		// neighbours. Only a full pass sets isGameOver.
		if (area[3][3] != -1) {// non-freearea
			for (int i = 0; i < 3; i++)// X
				if (area[i][3] == -1 || area[i][3] == area[i + 1][3])
					return false;
			for (int i = 0; i < 3; i++)// Y
				if (area[3][i] == -1 || area[3][i] == area[3][i + 1])
					return false;
			for (int i = 0; i < 3; i++)
				for (int j = 0; j < 3; j++) {
					if (area[i][j] == -1 || area[i + 1][j] == -1 || area[i][j + 1] == -1 || area[i][j] == area[i][j + 1]
							|| area[i][j] == area[i + 1][j])
						return false;
				}
			isGameOver = true;
			return true;
		}
		return false;
	}

	/**
	 * Returns the flag set by merges, by setIsWin or by the board scan in checkIfGameWin(boolean).
	 * It does not scan the board itself.
	 */
	public boolean checkIfGameWin() {
		return isWin;
	}

	public void setIsWin(boolean win) {
		isWin = win;
	}

	/**
	 * Scans the whole board for the target tile of the current level. Any level other than 2, 3, 4
	 * or 101 uses the 2048 target. A hit also sets isWin. The boolean parameter does not affect
	 * the result.
	 */
	public boolean checkIfGameWin(boolean ret) {

		int cellforwin = Constants.GAME_MAX_VALUE_2048;
		if (level == 2)
			cellforwin = Constants.GAME_MAX_VALUE_4096;
		if (level == 3)
			cellforwin = Constants.GAME_MAX_VALUE_8192;
		if (level == 4 || level == 101)
			cellforwin = Constants.GAME_MAX_VALUE_UNLIMITED;
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 4; j++) {
				if (area[i][j] == cellforwin) {
					isWin = true;
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Restores the board from undoArea, then fills undoArea with -1 so the same snapshot cannot be
	 * restored twice. After this, checkIfHasUndo returns true.
	 */
	public void undoGame() {
		for (int i = 0; i < 4; i++) {
			System.arraycopy(undoArea[i], 0, area[i], 0, 4);
		}
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 4; j++) {
				undoArea[i][j] = -1;
			}
		}
	}

	/**
	 * Returns true only when every cell of undoArea is -1, that is, when there is no stored
	 * snapshot.
	 */
	public boolean checkIfHasUndo() {
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 4; j++) {
				if (undoArea[i][j] != -1) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Returns true when every cell of the board is -1, as it is right after updateViews(boolean).
	 */
	public boolean checkIfFirstGame() {
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 4; j++) {
				if (area[i][j] != -1) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Starts from 0, so an all-empty board (all -1) gives 0 rather than -1.
	 */
	public int getBestCurrentCell() {
		int ans = 0;
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 4; j++) {
				ans = Math.max(ans, area[i][j]);
			}
		}
		return ans;
	}

	/*
	 * CHECK IF GAME OVER
	 */

	/*
	 * ANIMATION EMPLOING FUNCTIONS
	 */

	public boolean checkIfAnyFreeField() {

		return true;
	}

	/*
	 * PREFERENCE PART
	 */
	public void restoreLastState(Context context) {
		// The restore methods replace the area or undoArea array with the one returned by
		// SecurePreferences instead of copying into it, so any reference to the old array no
		// longer tracks the board. The views are not redrawn by these calls.
		area = SecurePreferences.getInstance().restoreState(context);
	}

	/**
	 * Each level keeps its own undo snapshot, stored under the current user id, so the restore
	 * call must match the level being played.
	 */
	public void restore2048UndoLastState(Context context) {
		undoArea = SecurePreferences.getInstance().restore2048UndoState(context,
				Preferences.getInstance().getUserId(context));
	}

	public void restore4096UndoLastState(Context context) {
		undoArea = SecurePreferences.getInstance().restore4096UndoState(context,
				Preferences.getInstance().getUserId(context));
	}

	public void restore8192UndoLastState(Context context) {
		undoArea = SecurePreferences.getInstance().restore8192UndoState(context,
				Preferences.getInstance().getUserId(context));
	}

	public void restoreUnlimUndoLastState(Context context) {
		undoArea = SecurePreferences.getInstance().restoreUnlimUndoState(context,
				Preferences.getInstance().getUserId(context));
	}

	public void restoreLastStateTimeMode(Context context) {
		area = SecurePreferences.getInstance().restoreStateTimeMode(context);
	}

	/**
	 * The undo counter is also kept per level and per user, mirroring the undo snapshots.
	 */
	public void restore2048UndoCount(Context context) {
		undoCount = SecurePreferences.getInstance().restore2048UndoCount(context,
				Preferences.getInstance().getUserId(context));
	}

	public void restore4096UndoCount(Context context) {
		undoCount = SecurePreferences.getInstance().restore4096UndoCount(context,
				Preferences.getInstance().getUserId(context));
	}

	public void restore8192UndoCount(Context context) {
		undoCount = SecurePreferences.getInstance().restore8192UndoCount(context,
				Preferences.getInstance().getUserId(context));
	}

	public void restoreUnlimUndoCount(Context context) {
		undoCount = SecurePreferences.getInstance().restoreUnlimUndoCount(context,
				Preferences.getInstance().getUserId(context));
	}

	/**
	 * A checkpoint board is stored per level and per user, separately from the board saved by
	 * saveLastState.
	 */
	public void restore4096CheckPoint(Context context) {
		area = SecurePreferences.getInstance().restore4096CheckPoint(context,
				Preferences.getInstance().getUserId(context));
	}

	public void restoreCurrent4096CheckpointScore(Context context) {
		curScore = SecurePreferences.getInstance().getCurrent4096CheckpointScore(context,
				Preferences.getInstance().getUserId(context));
		// The shown score is set equal to the restored score, so the display jumps straight to it
		// with no counting animation from updateScore.
		curScoreForShowing = curScore;
	}

	public void restoreCurrent8192CheckpointScore(Context context) {
		curScore = SecurePreferences.getInstance().getCurrent8192CheckpointScore(context,
				Preferences.getInstance().getUserId(context));
		curScoreForShowing = curScore;
	}

	public void restoreCurrentUnlimCheckpointScore(Context context) {
		curScore = SecurePreferences.getInstance().getCurrentUnlimCheckpointScore(context,
				Preferences.getInstance().getUserId(context));
		curScoreForShowing = curScore;
	}

	public void restore8192CheckPoint(Context context) {
		area = SecurePreferences.getInstance().restore8192CheckPoint(context,
				Preferences.getInstance().getUserId(context));
	}

	public void restoreUnlimCheckPoint(Context context) {
		area = SecurePreferences.getInstance().restoreUnlimCheckPoint(context,
				Preferences.getInstance().getUserId(context));
	}

	/**
	 * Saves the current undoCount under the 2048-level key for the current user. The three methods
	 * below do the same for the other levels.
	 */
	public void save2048UndoCount(Context context) {
		SecurePreferences.getInstance().save2048UndoCount(context,
				Preferences.getInstance().getUserId(context), undoCount);
	}

	public void save4096UndoCount(Context context) {
		SecurePreferences.getInstance().save4096UndoCount(context,
				Preferences.getInstance().getUserId(context), undoCount);
	}

	public void save8192UndoCount(Context context) {
		SecurePreferences.getInstance().save8192UndoCount(context,
				Preferences.getInstance().getUserId(context), undoCount);
	}

	public void saveUnlimUndoCount(Context context) {
		SecurePreferences.getInstance().saveUnlimUndoCount(context,
				Preferences.getInstance().getUserId(context), undoCount);
	}

	/**
	 * Saves the main-mode board. Time mode uses saveLastStateTimeMode, so the two boards are
	 * stored apart.
	 */
	public void saveLastState(Context context) {
		SecurePreferences.getInstance().saveState(context, area);
	}

	public void save2048LastStateUndo(Context context) {
		SecurePreferences.getInstance().save2048StateUndo(context, undoArea,
				Preferences.getInstance().getUserId(context));
	}

	public void save4096LastStateUndo(Context context) {
		SecurePreferences.getInstance().save4096StateUndo(context, undoArea,
				Preferences.getInstance().getUserId(context));
	}

	public void save8192LastStateUndo(Context context) {
		SecurePreferences.getInstance().save8192StateUndo(context, undoArea,
				Preferences.getInstance().getUserId(context));
	}

	public void saveUnlimLastStateUndo(Context context) {
		SecurePreferences.getInstance().saveUnlimStateUndo(context, undoArea,
				Preferences.getInstance().getUserId(context));
	}

	public void saveLastStateTimeMode(Context context) {
		SecurePreferences.getInstance().saveStateTimeMode(context, area);
	}

	public void save4096CheckPoint(Context context) {
		SecurePreferences.getInstance().save4096CheckPoint(context, area,
				Preferences.getInstance().getUserId(context));
	}

	public void saveCurrent4096CheckpointScore(Context context) {
		SecurePreferences.getInstance().saveCurrent4096CheckpointScore(context, curScore,
				Preferences.getInstance().getUserId(context));
	}

	public void saveCurrent8192CheckpointScore(Context context) {
		SecurePreferences.getInstance().saveCurrent8192CheckpointScore(context, curScore,
				Preferences.getInstance().getUserId(context));
	}

	public void saveCurrentUnlimCheckpointScore(Context context) {
		SecurePreferences.getInstance().saveCurrentUnlimCheckpointScore(context, curScore,
				Preferences.getInstance().getUserId(context));
	}

	public void save8192CheckPoint(Context context) {
		SecurePreferences.getInstance().save8192CheckPoint(context, area,
				Preferences.getInstance().getUserId(context));
	}

	public void saveUnlimCheckPoint(Context context) {
		SecurePreferences.getInstance().saveUnlimCheckPoint(context, area,
				Preferences.getInstance().getUserId(context));
	}

	/**
	 * Best score, current score and best cell each have separate main-mode and time-mode entries,
	 * and none of them is keyed by user id.
	 */
	public void restoreBestScore(Context context) {
		bestScore = SecurePreferences.getInstance().getBestScore(context);
	}

	public void saveBestScore(Context context) {
		SecurePreferences.getInstance().saveBestScore(context, bestScore);
	}

	public void restoreBestScoreTimeMode(Context context) {
		bestScore = SecurePreferences.getInstance().getBestScoreTimeMode(context);
	}

	public void saveBestScoreTimeMode(Context context) {
		SecurePreferences.getInstance().saveBestScoreTimeMode(context, bestScore);
	}

	/**
	 * Both score fields are set together, so the next updateScore counts up from the restored
	 * value.
	 */
	public void restoreCurrentScore(Context context) {
		curScore = SecurePreferences.getInstance().getCurrentScore(context);
		curScoreForShowing = curScore;
	}

	public void saveCurrentScore(Context context) {
		SecurePreferences.getInstance().saveCurrentScore(context, curScore);
	}

	public void restoreCurrentScoreTimeMode(Context context) {
		curScore = SecurePreferences.getInstance().getCurrentScoreTimeMode(context);
		curScoreForShowing = curScore;
	}

	public void saveCurrentScoreTimeMode(Context context) {
		SecurePreferences.getInstance().saveCurrentScoreTimeMode(context, curScore);
	}

	public void restoreBestCell(Context context) {
		bestCell = SecurePreferences.getInstance().getBestCell(context);
	}

	public void saveBestCell(Context context) {
		SecurePreferences.getInstance().saveBestCell(context, bestCell);
	}

	public void restoreBestCellTimeMode(Context context) {
		bestCell = SecurePreferences.getInstance().getBestCellTimeMode(context);
	}

	public void saveBestCellTimeMode(Context context) {
		SecurePreferences.getInstance().saveBestCellTimeMode(context, bestCell);
	}

	/**
	 * Only raises bestScore, and never lowers it. Saving the result is left to saveBestScore or
	 * saveBestScoreTimeMode.
	 */
	public void compareScore() {
		if (curScore > bestScore) {
			bestScore = curScore;
		}
	}

	/*
	 * DEBUG FUNCTIONS
	 */

	public void areaToString() {
		// Logs the board at error level, one row per line, with -1 shown for empty cells.
		String s = "-------------\n";
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 4; j++)
				s += area[i][j] + " ";
			s += "\n";
		}
		Log.e(LOG, s);
	}

	/**
	 * ans must be a key of pow2; a value missing from the map makes get return null, and unboxing
	 * it throws NullPointerException. A bestCell of 0 is not a key.
	 */
	public int getBestCellDrawable(int ans) {
		return statisticDrawable[pow2.get(ans)];
	}
}
