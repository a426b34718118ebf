/*
 * Keeps a list of ElementData items in a fixed 840 by 490 area, scrolls them along one axis from
 * touch input, and marks which items lie near enough to the area to be enabled. Callers add items
 * with addItem, then call update once per frame with that frame's TouchEvent or null. update first
 * applies any press, move or release, then advances one frame of bounce, recoil or fling motion,
 * and then refreshes item visibility and the arrow or bottom-line alpha. All motion shifts item
 * positions directly. The first item's coordinate, measured against startX or startY, tells how
 * far the list has scrolled.
 */
package com.bratevia.game.slider;

import com.badlogic.gdx.math.Vector2;
import com.bratevia.game.input.TouchEvent;
import com.bratevia.game.model.ElementData;

import java.util.ArrayList;

public final class ScrollList {
	/**
	 * Shared by all instances. While it is true, move events are ignored and update skips the
	 * whole motion step, but presses and releases are still recorded, so a release can set bounce
	 * flags that only run once the lock is lifted.
	 */
	public static boolean inputLocked = false;
	private ArrayList<ElementData> items = null;
	/**
	 * Set on each press by hit-testing the area rectangle; only touches that start inside the area
	 * move the list or start a fling on release.
	 */
	private boolean touchOnList;
	private Vector2 touchStart = new Vector2();
	private boolean hasDragged = false;
	private int itemCount;
	/**
	 * Zero here, so the one-third drag resistance starts exactly at the scroll limits.
	 */
	private int edgeSlack = 0;
	/**
	 * Fling speed in pixels per frame, taken from the last drag step on release, clamped to plus
	 * or minus 80 and reduced by 0.5 each frame.
	 */
	private Vector2 velocity = null;
	/**
	 * Set on release when the list was dragged past a limit; the recoil flags drive the same
	 * ease-back motion but are set when a fling runs past overshoot.
	 */
	private boolean bounceFromStart;
	private boolean bounceFromEnd;
	private boolean recoilFromStart;
	private boolean recoilFromEnd;
	/**
	 * How far, in pixels, a fling may carry the first item past a limit before it is clamped there
	 * and a recoil begins.
	 */
	private int overshoot = 20;
	private Vector2 lastTouch = null;
	private Vector2 currentTouch = null;
	private Vector2 dragDelta = null;
	/**
	 * Per-frame ease-back step: it starts at 50, drops by 2 each frame to a floor of 10, and goes
	 * back to 50 when the list snaps into place, so each return starts fast and then slows.
	 */
	private Vector2 returnStep = null;
	private float startX;
	private float startY;
	private float verticalSpacing;
	private float horizontalSpacing;
	private float centerX;
	private float centerY;
	private float areaWidth;
	private float areaHeight;
	private boolean horizontal = false;
	private ElementData bottomLine = null;
	private ElementData arrowRight = null;
	private ElementData arrowLeft = null;
	private boolean atEnd;
	private boolean atStart = true;

	/**
	 * dis becomes the horizontal item spacing; the area size and centre are fixed, and horizontal
	 * is set to true here, so update takes the horizontal branch.
	 */
	public ScrollList(float dis) {
		items = new ArrayList<ElementData>();
		areaWidth = 840.0f;
		areaHeight = 490.0f;
		centerX = 320.0f + 156.0f;
		centerY = 348.0f - 56.0f;
		// The area's left edge is 476 minus 420, that is 56, and the first item sits half a
		// spacing inside it; for dis 200, startX is 156.
		startX = centerX - areaWidth / 2 + dis / 2;
		// The top edge is 292 plus 245, that is 537, less half the 400 vertical spacing, giving a
		// startY of 337.
		startY = centerY + areaHeight / 2 - 400 / 2;
		verticalSpacing = 400.0f;
		horizontalSpacing = dis;
		horizontal = true;
		lastTouch = new Vector2();
		currentTouch = new Vector2();
		dragDelta = new Vector2();
		velocity = new Vector2();
		// -999 表示没有上一次触点
		lastTouch.x = -999;
		lastTouch.y = -999;
		returnStep = new Vector2();
		returnStep.x = 50;
		returnStep.y = 50;
		bottomLine = new ElementData();
		bottomLine.key = "bottomline_id";
		bottomLine.currentFrameName = "tybg_liebiaodi_fengexian";
		bottomLine.regionX = 590;
		bottomLine.regionY = 91;
		bottomLine.positionX = 0 + 320;
		// Works out to 292 minus 245 plus 22 minus 45.5, that is 23.5, near the bottom edge of the
		// area.
		bottomLine.positionY = centerY - areaHeight / 2 + 22 - 91f / 2;
		bottomLine.alpha = 1f;
		arrowRight = new ElementData();
		arrowRight.key = "mArrowheadR_id";
		arrowRight.currentFrameName = "";
		arrowRight.regionX = 30;
		arrowRight.regionY = 34;
		// Each arrow sits 10 pixels outside the area, the right one at 906 and the left one at 46,
		// and both start hidden; update changes only their alpha.
		arrowRight.positionX = centerX + areaWidth / 2 + 10;
		arrowRight.positionY = centerY;
		arrowRight.alpha = 0.0f;
		arrowRight.active = false;
		arrowLeft = new ElementData();
		arrowLeft.key = "mArrowheadL_id";
		arrowLeft.currentFrameName = "";
		arrowLeft.regionX = 30;
		arrowLeft.regionY = 34;
		arrowLeft.positionX = centerX - areaWidth / 2 - 10;
		arrowLeft.positionY = centerY;
		arrowLeft.alpha = 0.0f;
		arrowLeft.active = false;
		arrowLeft.shadowed = true;
	}

	/**
	 * Lays every item out at the fixed spacing with the first one at value; used to snap the list
	 * exactly onto a limit.
	 */
	private void layoutHorizontal(float value) {
		for (int i = 0; i < items.size(); i++) {
			items.get(i).positionX = value + i * horizontalSpacing;
		}
	}

	/**
	 * Shifts every item by the same amount, which keeps the spacing and lets the first item's
	 * coordinate stand for the whole list.
	 */
	private void moveBy(float dx, float dy) {
		for (ElementData ed : items) {
			ed.positionX += dx;
			ed.positionY += dy;
		}
	}

	private void layoutVertical(float start) {
		for (int i = 0; i < items.size(); i++) {
			items.get(i).positionY = start - i * verticalSpacing;
		}
	}

	private float getFirstX() {
		return items.get(0).positionX;
	}

	/**
	 * Gives how far the first item may move left of startX. Each item counts as the spacing plus
	 * its duration, and the result is that average times the number of items beyond what fits in
	 * the area width, floored at zero. For five items with dis 200 and zero durations, the average
	 * is 200, 840/200 is 4.2, and the range is 0.8 times 200, that is 160. It divides by the item
	 * count, so it is only reached with items present.
	 */
	private float contentWidth() {
		float total = 0;
		for (ElementData ed : items) {
			total += horizontalSpacing + ed.duration;
		}

		float average = total / items.size();
		return average * (items.size() - areaWidth / average < 0 ? 0 : items.size() - areaWidth / average);
	}

	private float getFirstY() {
		return items.get(0).positionY;
	}

	/**
	 * Same rule along y, using the 400 vertical spacing and the area height; the result is how far
	 * above startY the first item may go.
	 */
	private float contentHeight() {
		float total = 0;
		for (ElementData ed : items) {
			total += verticalSpacing + ed.duration;
		}
		float average = total / items.size();
		return average * (items.size() - areaHeight / average < 0 ? 0 : items.size() - areaHeight / average);
	}

	/**
	 * Resets the list and its motion state; itemCount must be cleared together with the list
	 * because addItem places items by it.
	 */
	public final void clear() {
		items.clear();
		itemCount = 0;
		bounceFromStart = false;
		bounceFromEnd = false;
		recoilFromStart = false;
		recoilFromEnd = false;
		velocity.x = 0;
		velocity.y = 0;
		lastTouch.x = -999;
		lastTouch.y = -999;
		returnStep.x = 50;
		returnStep.y = 50;
	}

	/**
	 * Places the item at slot itemCount counted from startX or startY, which is the unscrolled
	 * layout, and sets only the coordinate along the scroll axis. It then applies the same enabled
	 * test that update repeats every frame.
	 */
	public final void addItem(ElementData ed) {
		items.add(ed);
		if (!horizontal) {
			ed.positionY = startY - itemCount * verticalSpacing;
		} else {
			ed.positionX = startX + itemCount * horizontalSpacing;
		}
		itemCount++;
		if (!horizontal) {
			if (ed.positionY + ed.originX >= centerY
					- areaHeight / 2
					- verticalSpacing / 2
					&& ed.positionY + ed.originX <= centerY
							+ areaHeight / 2 + (verticalSpacing / 2
							+ ed.duration)) {
				ed.enabled = true;
			} else {
				ed.enabled = false;
			}
		} else {
			// An item is enabled while its position plus skewY is no further than half a spacing
			// left of the area's left edge and no further than half a spacing plus its duration
			// right of the right edge; for dis 200 that range runs from -44 to 996 plus duration.
			if (ed.positionX + ed.skewY >= centerX
					- areaWidth / 2
					- horizontalSpacing / 2
					&& ed.positionX + ed.skewY <= centerX
							+ areaWidth / 2 + (horizontalSpacing / 2
							+ ed.duration)) {
				ed.enabled = true;
			} else {
				ed.enabled = false;
			}
		}
	}

	public final boolean isTouchOnList() {
		return touchOnList;
	}

	/**
	 * Returns the internal list itself, so items added through it skip the placement done in
	 * addItem.
	 */
	public final ArrayList<ElementData> getItems() {
		return items;
	}

	public final ElementData getArrowLeft() {
		return arrowLeft;
	}

	public final ElementData getArrowRight() {
		return arrowRight;
	}

	public final float getAreaHeight() {
		return areaHeight;
	}

	public final float getAreaWidth() {
		return areaWidth;
	}

	public final float getCenterX() {
		return centerX;
	}

	public final float getCenterY() {
		return centerY;
	}

	/**
	 * Handles at most one event per call, then runs one frame of motion unless inputLocked is set.
	 * With no items it blanks the bottom line's frame name and returns before any coordinate is
	 * read.
	 */
	public final void update(TouchEvent event) {
		// -------水平列
		if (horizontal) {
			if (items.size() <= 0) {
				bottomLine.currentFrameName = "";
				return;
			}
			if (event != null) {
				// A release after a drag that began on the list: the last move's step becomes the
				// fling speed.
				if (event.dragged && touchOnList) {
					velocity.x = dragDelta.x;
					if (velocity.x > 80) {
						velocity.x = 80;
					} else {
						if (velocity.x < -80) {
							velocity.x = -80;
						}
					}

					// A last step under 15 pixels counts as a stop, so no fling follows.
					if (Math.abs(dragDelta.x) < 15) {
						velocity.x = 0;
					}

					// If the release leaves the list past a limit, a bounce starts; the motion
					// code checks the bounce flags before velocity, so the fling waits until the
					// list is back in range.
					if (getFirstX() > startX) {
						bounceFromStart = true;
					} else {
						if (getFirstX() < startX - contentWidth()) {
							bounceFromEnd = true;
						}
					}

					lastTouch.x = -999;
					lastTouch.y = -999;
				} else {
					// On a press, record whether it falls strictly inside the area, stop any
					// fling, and store the press point as lastTouch so that the first move yields
					// a real step.
					if (event.down) {
						if (event.x > centerX - areaWidth / 2
								&& event.x < centerX + areaWidth / 2
								&& event.y > centerY - areaHeight / 2
								&& event.y < centerY + areaHeight / 2) {
							touchOnList = true;
						} else {
							touchOnList = false;
						}

						touchStart.x = event.x;
						touchStart.y = event.y;

						hasDragged = false;
						velocity.x = 0;
						dragDelta.x = 0;
						dragDelta.y = 0;
						lastTouch.x = event.x;
						lastTouch.y = event.y;
					} else {
						if (event.moved && touchOnList && !inputLocked) {
							currentTouch.x = event.x;
							currentTouch.y = event.y;

							if (Math.abs(touchStart.x - event.x) > 8) {
								hasDragged = true;
							}

							dragDelta.x = currentTouch.x - lastTouch.x;
							dragDelta.y = currentTouch.y - lastTouch.y;
							if (items.size() > 0) {
								// Past either limit the list moves one third as far as the finger,
								// giving a rubber-band feel; a 30 pixel step moves it 10.
								if (getFirstX() >= startX + edgeSlack) {
									moveBy(dragDelta.x / 3, 0);
								} else if (getFirstX() <= startX
										- contentWidth()
										- edgeSlack) {
									moveBy(dragDelta.x / 3, 0);
								} else {
									moveBy(dragDelta.x, 0);
								}

								if (getFirstX() >= startX) {
									atStart = true;
								} else if (getFirstX() <= startX
										- contentWidth()) {
									atEnd = true;
								} else {
									atStart = false;
									atEnd = false;
								}
							}
							lastTouch.x = currentTouch.x;
							lastTouch.y = currentTouch.y;
						}
					}
				}
			}

			// Only one motion runs per frame, in this order of priority: bounce from start, bounce
			// from end, recoil from start, recoil from end, then fling.
			if (!inputLocked) {
				if (items.size() > 0) {
					if (bounceFromStart) {
						returnStep.x -= 2;
						if (returnStep.x < 10) {
							returnStep.x = 10;
						}

						// Moves left by the shrinking step until the first item passes startX,
						// then snaps onto startX. For example, 60 pixels past, the first frame
						// moves 48 to leave 12, and the second moves 46, crosses, and snaps.
						moveBy(-returnStep.x, 0);
						if (getFirstX() < startX) {
							layoutHorizontal(startX);
							bounceFromStart = false;
							velocity.x = 0;
							returnStep.x = 50;
							atStart = true;
						}
					} else if (bounceFromEnd) {
						returnStep.x -= 2;

						if (returnStep.x < 10) {
							returnStep.x = 10;
						}

						moveBy(returnStep.x, 0);

						// Moves right toward the end limit, startX minus contentWidth, and snaps
						// onto it once the first item passes it.
						if (getFirstX() > startX - this.contentWidth()) {
							layoutHorizontal(startX - this.contentWidth());
							bounceFromEnd = false;
							velocity.x = 0;
							returnStep.x = 50;
							atEnd = true;
						}
					} else {
						if (recoilFromStart) {
							returnStep.x -= 2;

							if (returnStep.x < 10) {
								returnStep.x = 10;
							}

							this.moveBy(-returnStep.x, 0);
							if (getFirstX() < startX) {
								layoutHorizontal(startX);
								recoilFromStart = false;
								velocity.x = 0;
								returnStep.x = 50;
								atStart = true;
							}
						} else if (recoilFromEnd) {
							returnStep.x -= 2;

							if (returnStep.x < 10) {
								returnStep.x = 10;
							}

							this.moveBy(returnStep.x, 0);

							if (getFirstX() > startX - this.contentWidth()) {
								layoutHorizontal(startX - this.contentWidth());
								recoilFromEnd = false;
								velocity.x = 0;
								returnStep.x = 50;
								atEnd = true;
							}
						} else {
							if (velocity.x != 0) {
								if (velocity.x > 0) {
									// Speed drops by 0.5 before each move, so a fling of 80 moves
									// for 159 frames and covers 6360 pixels unless a limit stops
									// it.
									velocity.x -= 0.5f;
									if (velocity.x < 0) {
										velocity.x = 0;
									}
								}

								if (velocity.x < 0) {
									velocity.x += 0.5f;
									if (velocity.x > 0) {
										velocity.x = 0;
									}
								}

								moveBy(velocity.x, 0);

								// A fling may run up to overshoot, 20 pixels, past a limit; there
								// it is clamped and a recoil takes over on the next frame.
								if (getFirstX() > startX + overshoot) {
									layoutHorizontal(startX + overshoot);
									recoilFromStart = true;
									velocity.x = 0;
								}

								if (getFirstX() < startX - contentWidth()
										- overshoot) {
									layoutHorizontal(startX - contentWidth()
											- overshoot);
									recoilFromEnd = true;
									velocity.x = 0;
								}
							}
						}
					}
					for (int i = 0; i < items.size(); i++) {
						if (items.get(i).positionX + items.get(i).skewY >= centerX
								- areaWidth / 2 - horizontalSpacing / 2
								&& items.get(i).positionX + items.get(i).skewY <= centerX
										+ areaWidth
										/ 2
										+ (horizontalSpacing
										/ 2
										+ items.get(i).duration)) {
							items.get(i).enabled = true;
						} else {
							items.get(i).enabled = false;
						}
					}
					// The right arrow shows while the last item's far side, its position plus
					// skewY plus duration plus half a spacing, still lies beyond the area's right
					// edge.
					float lastX = items.get(items.size() - 1).positionX
							+ items.get(items.size() - 1).skewY;
					float offset = items.get(items.size() - 1).duration
							+ horizontalSpacing / 2 + lastX
							- (centerX + areaWidth / 2);
					if (offset > 0) {
						arrowRight.alpha = 1.0f;
					} else {
						arrowRight.alpha = 0.0f;
					}

					float firstX = items.get(0).positionX + items.get(0).skewY;
					offset = firstX
							- (items.get(0).duration + horizontalSpacing / 2)
							- (centerX - areaWidth / 2);
					// The left arrow stays hidden while the first item's near side stays within
					// half of horizontalSpacing minus its regionX of the area's left edge;
					// otherwise it shows.
					if (offset > -((horizontalSpacing - items.get(0).regionX) / 2)) {
						arrowLeft.alpha = 0.0f;
					} else {
						arrowLeft.alpha = 1.0f;
					}
				}
			}
			// --------------------水平列结束

		} else {
			// 垂直列
			if (items.size() <= 0) {
				bottomLine.currentFrameName = "";
				return;
			}
			if (event != null) {
				if (event.dragged && touchOnList) {
					// The vertical branch mirrors the horizontal one along y: items run downward
					// from startY, a first item below startY is before the start, and one above
					// startY plus contentHeight is past the end.
					velocity.y = dragDelta.y;

					if (velocity.y > 80) {
						velocity.y = 80;
					} else {
						if (velocity.y < -80) {
							velocity.y = -80;
						}
					}

					if (Math.abs(dragDelta.y) < 15) {
						velocity.y = 0;
					}

					if (getFirstY() < startY) {
						bounceFromStart = true;
					} else {
						if (getFirstY() > startY + contentHeight()) {
							bounceFromEnd = true;
						}
					}

					lastTouch.x = -999;
					lastTouch.y = -999;
				} else {
					if (event.down) {
						if (event.x > centerX - areaWidth / 2
								&& event.x < centerX + areaWidth / 2
								&& event.y > centerY - areaHeight / 2
								&& event.y < centerY + areaHeight / 2) {
							touchOnList = true;
						} else {
							touchOnList = false;
						}

						touchStart.x = event.x;
						touchStart.y = event.y;

						hasDragged = false;
						velocity.y = 0;
						dragDelta.x = 0;
						dragDelta.y = 0;
					} else {
						if (event.moved && touchOnList && !inputLocked) {
							currentTouch.x = event.x;
							currentTouch.y = event.y;
							if (Math.abs(touchStart.y - event.y) > 8) {
								hasDragged = true;
							}
							// A press here does not set lastTouch, so a move that finds the -999
							// marker only records its position and gives a zero step instead of a
							// jump.
							if (lastTouch.x != -999 && lastTouch.y != -999) {
								dragDelta.x = currentTouch.x - lastTouch.x;
								dragDelta.y = currentTouch.y - lastTouch.y;
								if (items.size() > 0) {
									if (getFirstY() <= startY - edgeSlack) {
										moveBy(0, dragDelta.y / 3);
									} else {
										if (getFirstY() >= startY
												+ contentHeight()
												+ edgeSlack) {
											moveBy(0, dragDelta.y / 3);
										} else {
											moveBy(0, dragDelta.y);
										}
									}

									if (getFirstY() <= startY) {
										atStart = true;
									} else if (getFirstY() >= startY
											+ contentHeight()) {
										atEnd = true;
									} else {
										atStart = false;
										atEnd = false;
									}
								}
							} else {
								dragDelta.x = 0;
								dragDelta.y = 0;
							}
							lastTouch.x = currentTouch.x;
							lastTouch.y = currentTouch.y;
						}
					}
				}
			}

			if (!inputLocked) {
				if (items.size() > 0) {
					// A bounce from the start moves the list up, in the +y direction, until the
					// first item rises past startY.
					if (bounceFromStart) {
						returnStep.y -= 2;
						if (returnStep.y < 10) {
							returnStep.y = 10;
						}
						this.moveBy(0, returnStep.y);

						if (getFirstY() > startY) {
							layoutVertical(startY);
							bounceFromStart = false;
							velocity.y = 0;
							returnStep.y = 50;
							atStart = true;
						}
					} else {
						if (bounceFromEnd) {
							returnStep.y -= 2;
							if (returnStep.y < 10) {
								returnStep.y = 10;
							}

							this.moveBy(0, -returnStep.y);

							if (getFirstY() < startY + contentHeight()) {
								layoutVertical(startY + contentHeight());
								bounceFromEnd = false;
								velocity.y = 0;
								returnStep.y = 50;
								atEnd = true;
							}
						} else {
							if (recoilFromStart) {
								returnStep.y -= 2;
								if (returnStep.y < 10) {
									returnStep.y = 10;
								}

								this.moveBy(0, returnStep.y);

								if (getFirstY() > startY) {
									layoutVertical(startY);
									recoilFromStart = false;
									velocity.y = 0;
									returnStep.y = 50;
									atStart = true;
								}
							} else {
								if (recoilFromEnd) {
									returnStep.y -= 2;
									if (returnStep.y < 10) {
										returnStep.y = 10;
									}
									this.moveBy(0, -returnStep.y);

									if (getFirstY() < startY + contentHeight()) {
										layoutVertical(startY + contentHeight());
										recoilFromEnd = false;
										velocity.y = 0;
										returnStep.y = 50;
										atEnd = true;
									}
								} else {
									if (velocity.y != 0) {
										if (velocity.y > 0) {
											velocity.y -= 0.5f;
											if (velocity.y < 0) {
												velocity.y = 0;
											}
										}

										if (velocity.y < 0) {
											velocity.y += 0.5f;

											if (velocity.y > 0) {
												velocity.y = 0;
											}
										}

										moveBy(0, velocity.y);

										if (getFirstY() < startY - overshoot) {
											layoutVertical(startY - overshoot);
											recoilFromStart = true;
											velocity.y = 0;
										}

										if (getFirstY() > startY
												+ contentHeight() + overshoot) {
											layoutVertical(startY
													+ contentHeight()
													+ overshoot);
											recoilFromEnd = true;
											velocity.y = 0;
										}
									}
								}
							}
						}
					}
					for (int i = 0; i < items.size(); i++) {
						if (items.get(i).positionY + items.get(i).originX >= centerY
								- areaHeight / 2 - verticalSpacing / 2
								&& items.get(i).positionY + items.get(i).originX <= centerY
										+ areaHeight
										/ 2
										+ (verticalSpacing
										/ 2
										+ items.get(i).duration)) {
							items.get(i).enabled = true;
						} else {
							items.get(i).enabled = false;
						}
					}
					float lastY = items.get(items.size() - 1).positionY
							+ items.get(items.size() - 1).originX;

					float offset = lastY
							- (items.get(items.size() - 1).duration + verticalSpacing / 2)
							- (centerY - areaHeight / 2);

					// The bottom line fades as the last item's lower side rises above the area's
					// bottom. An offset of 0 to 25 pixels maps alpha from 1 down to 0, so 10 gives
					// 0.6; above 25 the line is hidden, and below 0 it is fully shown.
					if (offset >= 0 && offset <= 25) {
						bottomLine.alpha = 1f - offset / 25f;
					} else {
						if (offset > 25) {
							bottomLine.alpha = 0f;
						} else {
							bottomLine.alpha = 1.0f;
						}
					}

					return;
				}
			}
		}
	}
}
