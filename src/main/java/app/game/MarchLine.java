/*
 * Builds and updates the on-screen line for one march on the map. The constructor picks the
 * endpoints: forward for status 0, reversed for status 3, and, for a type-5 march whose target is
 * still listed, aimed at the target's current interpolated point. It then runs
 * computeAngleAndDirection before clipToScreen, because clipping reads the direction it sets.
 * clipToScreen trims the segment to the screen with edgeIntersection, divides it into 90-pixel
 * segments and loads the line bitmap. The SoldierMarch and SoldierLabel built here are handed this
 * object, and each placeLabel call advances the march by elapsed server time and picks the label's
 * anchor point.
 */
package app.game;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;

import com.belleria.war2victory.activity.GameActivity;

import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.model.ExpeditionInfo;
import app.game.client.image.request.field.MapData;
import app.ui.util2.ScreenMetrics;
import ui.ServerTimeView;

import java.io.IOException;
import java.io.InputStream;

public class MarchLine {
    /**
     * Starts true, and no method in this class changes it.
     */
    public boolean visible = true;
    public long unitId;
    /**
     * Set only in clipToScreen, for a type-5 march whose ownerId is not -1; it stays null for
     * every other march.
     */
    public Bitmap ambushBitmap;
    /**
     * Decoded in clipToScreen from the image/map folder; it stays null if opening or reading the
     * file throws an IOException.
     */
    public Bitmap lineBitmap;
    public AssetManager assetManager;
    /**
     * Heading in degrees from computeAngleAndDirection: acos gives 0 to 180, and the sign is
     * flipped for direction values below 5.
     */
    public float angle;
    /**
     * Stays null when the unit's status is neither 0 nor 3, and placeLabel then does nothing.
     */
    public SoldierMarch animation;
    public SoldierLabel label;
    // 1 = right, 2 = up-right, 3 = up, 4 = up-left, 5 = left, 6 = down-left, 7 = down, 8 = down-right
    public int direction;
    public int segmentCount;
    /**
     * The unit's start and end times plus one; interpolate reads both as this line's own time
     * span.
     */
    public long tickStart;
    public long tickEnd;
    /**
     * The four endpoint fields hold the clipped endpoints after the scroll offsets have been
     * subtracted.
     */
    public float startX;
    public float startY;
    public float endX;
    public float endY;
    /**
     * segmentLength divided by its rounded value: the factor that spreads the whole number of
     * segments over the exact length.
     */
    public float stretch;
    /**
     * Clipped length divided by 90.
     */
    public float segmentLength;
    public int scrollOffset;
    /**
     * Top-left corner for drawing ambushBitmap so that it is centred on the end point, in
     * scroll-shifted coordinates.
     */
    public float ambushX;
    public float ambushY;
    /**
     * Measured before the scroll shift; the shift moves both ends by the same amount, so it does
     * not change the length.
     */
    public float length;
    public ExpeditionInfo unit;
    /**
     * Field initialisers run before the constructor body, so this list is already filled in when
     * the constructor searches it for an ambush target.
     */
    public MapData data = (MapData) GameSession.getModel(15015);

    /**
     * Endpoints are chosen by status, angle and direction are set, the segment is clipped and
     * measured, and only then are the march and label built, since both receive this fully
     * prepared line.
     */
    public MarchLine(ExpeditionInfo unit, float x1, float y1, float x2, float y2,
                     int scrollX, int scrollY) {
        this.unit = unit;
        unitId = unit.id;
        assetManager = GameActivity.instance.getAssets();
        // Both times get the same +1, so the span tickEnd - tickStart equals the unit's own span;
        // interpolate depends on that difference.
        tickStart = unit.startTime + 1L;
        tickEnd = unit.endTime + 1L;
        // Any status other than 0 or 3 skips every branch, leaving direction, the endpoints and
        // lineBitmap unset and animation null.
        if (unit.status == 0) {
            // An ambush aims at the march it targets while that march is still listed
            boolean isExist = false;
            // Only type 5 looks for a target; for other types isExist stays false and the line
            // runs straight from (x1, y1) to (x2, y2).
            if (unit.type == 5) {
                for (int i = 0; i < data.expeditions.size(); i++) {
                    ExpeditionInfo validateUnit = data.expeditions.get(i);
                    if (validateUnit.id == this.unit.targetId) {
                        isExist = true;
                        break;
                    }
                }
            }

            // The first loop has already proved a match exists, so this second scan always breaks
            // on the target and patrol is non-null.
            if (isExist) {
                ExpeditionInfo patrol = null;
                for (int i = 0; i < data.expeditions.size(); i++) {
                    patrol = this.data.expeditions.get(i);
                    if (patrol.id == this.unit.targetId) break;
                }

                // The target's times get the same +1 that this line's ticks get, so both spans are
                // measured the same way.
                long patrolTickStart = patrol.startTime + 1L;
                long patrolTickEnd = patrol.endTime + 1L;

                // The target's tile position at this moment, found along its own from-to path by
                // interpolate.
                float patrolBaseX = interpolate(patrol.fromX, patrol.toX, patrolTickStart, patrolTickEnd);
                float patrolBaseY = interpolate(patrol.fromY, patrol.toY, patrolTickStart, patrolTickEnd);

                // Converts tile coordinates to pixels: each tile step moves 107 across and 54
                // down. For example, base (2, 1) with zero scroll gives x = 1*107 + 107 = 214 and
                // y = 3*54 + 54 = 216.
                float patrolTrueX = (patrolBaseX - patrolBaseY) * 107 + scrollX + 107.0F;
                float patrolTrueY = (patrolBaseX + patrolBaseY) * 54 + scrollY + 54.0F;

                // Must run before clipToScreen, because the clipping switch reads the direction
                // set here.
                this.computeAngleAndDirection(x1, y1, patrolTrueX, patrolTrueY);
                this.clipToScreen(x1, y1, patrolTrueX, patrolTrueY, scrollX, scrollY);

                this.animation = new SoldierMarch(this, unit, x1, y1, patrolTrueX, patrolTrueY, scrollX, scrollY);
            } else {
                this.computeAngleAndDirection(x1, y1, x2, y2);
                this.clipToScreen(x1, y1, x2, y2, scrollX, scrollY);
                this.animation = new SoldierMarch(this, unit, x1, y1, x2, y2, scrollX, scrollY);
            }
        } else if (unit.status == 3) {
            // Status 3 swaps the ends, so the line and the march run from (x2, y2) back to (x1,
            // y1).
            this.computeAngleAndDirection(x2, y2, x1, y1);
            this.clipToScreen(x2, y2, x1, y1, scrollX, scrollY);
            this.animation = new SoldierMarch(this, unit, x2, y2, x1, y1, scrollX, scrollY);
        }
        // The label is created even when animation is null.
        this.label = new SoldierLabel(unit, this, this.animation);
    }

    /**
     * Traced example: from (0, 0) to (10, -10), acos(10/14.14) gives 45 degrees, y1 > y2 with x1 <
     * x2 gives direction 2, and the angle becomes -45. Two equal points give 0/0 = NaN for the
     * angle and direction 0.
     */
    public void computeAngleAndDirection(float x1, float y1, float x2, float y2) {
        double radians = Math.acos((x2 - x1) / Math.hypot(x2 - x1, y2 - y1));
        this.angle = (float) (180.0D * radians / 3.141592653589793D);
        if (x1 == x2) {
            // Screen y grows downward, so a larger y2 means the line heads down (7).
            this.direction = y1 < y2 ? 7 : (y2 < y1 ? 3 : 0);
        } else if (y1 == y2) {
            this.direction = x1 < x2 ? 1 : (x2 < x1 ? 5 : 0);
        } else if (y1 < y2) {
            this.direction = x1 < x2 ? 8 : (x2 < x1 ? 6 : 0);
        } else if (y1 > y2) {
            this.direction = x1 < x2 ? 2 : (x2 < x1 ? 4 : 0);
        }
        // Directions 1 to 4, plus 0, head right or upward, so their angle is made negative.
        // Direction 5, heading left, keeps +180.
        if (this.direction < 5) {
            this.angle = -this.angle;
        }
    }

    /**
     * Called repeatedly. It moves the march and then, unless labels are hidden, sets
     * label.lineWidth and label.lineHeight as an anchor point. The checks run in a fixed order and
     * the first match returns, so reordering them changes which rule wins at the corners.
     */
    public void placeLabel(int dx, int dy) {
        if (this.animation != null && this.label != null && !this.label.isExpired()) {
            // The frame counter wraps at twice the length of the first frame row.
            ++this.animation.frameCount;
            if (this.animation.frameCount >= this.animation.frames[0].length * 2) {
                this.animation.frameCount = 0;
            }

            long currentTime = ServerTimeView.currentServerTime();
            // Position advances by velocity times the server time elapsed since createdAt.
            this.animation.posX += this.animation.velocityX * (float) (currentTime - this.animation.createdAt);
            this.animation.posY += this.animation.velocityY * (float) (currentTime - this.animation.createdAt);
            // Resetting createdAt makes the next call add only the new interval. Without it, each
            // call would add the whole time since creation again.
            this.animation.createdAt = currentTime;
            SoldierLabel label = this.label;
            // With labels hidden, the march still moves, but no anchor is computed.
            if (GameActivity.instance.getSceneData().getMapView().showLabels == 0) {
                return;
            }

            SoldierMarch march = label.march;
            float markX = march.posX;
            // The march's screen position is its map position plus the offsets. It is tested
            // against the label box from negOffsetX to labelX and from negOffsetY to labelY.
            float screenX = dx + markX;
            int left = label.negOffsetX;
            // Inside the box, the anchor is simply the march's own unshifted position.
            if (screenX >= left && screenX <= label.labelX) {
                float markY = march.posY;
                float screenY = dy + markY;
                if (screenY >= label.negOffsetY && screenY <= label.labelY) {
                    label.lineWidth = markX;
                    label.lineHeight = markY;
                    return;
                }
            }

            // Above-left corner. If the index-0 point from computePosition is also above the top,
            // the index-1 point is used instead, with different offsets.
            if (screenX < left && march.posY + (float) dy < label.negOffsetY) {
                label.computePosition(dx, dy, 0);
                if (label.computePosition(dx, dy, 0)[1] + (float) dy < label.negOffsetY) {
                    // getWidth() / 2 is integer division before scaling, so an icon 41 wide
                    // contributes 20 * scaleFlag.
                    label.lineWidth = label.computePosition(dx, dy, 1)[0] + 10.0F + label.labelIcon.getWidth() / 2 * label.scaleFlag;
                    label.lineHeight = label.computePosition(dx, dy, 1)[1] + label.scaleFlag * 96;
                    return;
                }
                label.lineWidth = label.computePosition(dx, dy, 0)[0] + 10.0F + label.labelIcon.getWidth() / 2 * label.scaleFlag;
                label.lineHeight = label.computePosition(dx, dy, 0)[1] + 64.0F + label.scaleFlag * 16;
                return;
            }

            int right = label.labelX;
            // Below-right corner, handled the same way with indices 2 and 3.
            if (screenX > right && march.posY + (float) dy > label.labelY) {
                label.computePosition(dx, dy, 2);
                if (label.computePosition(dx, dy, 2)[1] + (float) dy > label.labelY) {
                    label.lineWidth = label.computePosition(dx, dy, 3)[0] - (int) (label.labelIcon.getWidth() * label.scaleFlag * 0.5);
                    label.lineHeight = label.computePosition(dx, dy, 3)[1] + 32.0F;
                    return;
                }
                label.lineWidth = label.computePosition(dx, dy, 2)[0] + (int) (label.labelIcon.getWidth() * label.scaleFlag * 0.5);
                label.lineHeight = label.computePosition(dx, dy, 2)[1] + 32.0F;
                return;
            }

            // Within the horizontal band but at or above the top edge.
            if (screenX >= left && screenX <= right) {
                float screenY = march.posY + dy;
                int top = label.negOffsetY;
                if (screenY <= top) {
                    MarchLine route = label.route;
                    // Routes that are not vertical use the index-1 point. Vertical routes (3 or 7)
                    // pin the anchor to the route's endX, at the top edge mapped back through dy
                    // and offsetY.
                    if (route.direction != 3 && route.direction != 7) {
                        label.lineWidth = label.computePosition(dx, dy, 1)[0] - 20.0F;

                        int window = 0;
                        // The 75-pixel lift applies only when zoom equals exactly 1.75, compared
                        // as a float.
                        if (GameActivity.instance.getSceneData().getMapView().zoom == 1.75F) {
                            window = 75;
                        }

                        label.lineHeight = label.computePosition(dx, dy, 1)[1] + label.scaleFlag * 96 - window;
                        return;
                    }
                    label.lineWidth = route.endX;
                    label.lineHeight = top - dy - label.offsetY;
                    return;
                }
            }

            // Within the horizontal band and at or below ScreenMetrics.height + offsetY.
            if (screenX >= left && screenX <= right && march.posY + dy >= ScreenMetrics.height + label.offsetY) {
                MarchLine route = label.route;
                if (route.direction != 3 && route.direction != 7) {
                    label.lineWidth = label.computePosition(dx, dy, 3)[0] + label.scaleFlag * 32;
                    label.lineHeight = label.computePosition(dx, dy, 3)[1] + 32.0F;
                } else {
                    label.lineWidth = route.endX;
                    // For a vertical route, the anchor sits above labelY by the icon height plus
                    // 64, mapped back through dy and offsetY.
                    label.lineHeight = label.labelY - label.labelIcon.getHeight() - 64 - dy - label.offsetY;
                }
                return;
            }

            // Left of the box but within its vertical range. Horizontal routes (1 or 5) are placed
            // from the left edge itself, and other routes use the index-0 point.
            if (screenX <= left) {
                float screenY = march.posY + dy;
                if (screenY >= label.negOffsetY && screenY <= label.labelY) {
                    if (label.route.direction != 1 && label.route.direction != 5) {
                        label.lineWidth = label.computePosition(dx, dy, 0)[0] + 10.0F + label.labelIcon.getWidth() / 2 * label.scaleFlag;
                        label.lineHeight = label.computePosition(dx, dy, 0)[1] + 64.0F;
                        return;
                    }
                    // Example: left = 0, dx = -100, offsetX = 40 gives newX = 0 + 100 - 20 + 10 =
                    // 90, before half the scaled icon width is added.
                    int newX = left - dx - label.offsetX / 2 + 10;
                    label.lineWidth = label.labelIcon.getWidth() / 2 * label.scaleFlag + newX;
                    label.lineHeight = label.route.startY + 84.0F;
                    return;
                }
            }

            // The mirror case on the right side of the box, using the index-2 point, or the right
            // edge for horizontal routes.
            if (screenX >= right) {
                float screenY = march.posY + dy;
                if (screenY >= label.negOffsetY && screenY <= label.labelY) {
                    MarchLine route = label.route;
                    if (route.direction != 1 && route.direction != 5) {
                        label.lineWidth = label.computePosition(dx, dy, 2)[0] + (int) (label.labelIcon.getWidth() * label.scaleFlag * 0.5);
                        label.lineHeight = label.computePosition(dx, dy, 2)[1] + 32.0F;
                        return;
                    }
                    int newX = right - dx;
                    label.lineWidth = label.offsetX / 2 + newX - 10;
                    label.lineHeight = route.startY + 84.0F;
                    return;
                }
            }

            // Above-right corner. It falls back to the index-1 point when the index-2 point is
            // also above the top.
            if (screenX > right && march.posY + (float) dy < label.negOffsetY) {
                label.computePosition(dx, dy, 2);
                if (label.computePosition(dx, dy, 2)[1] + (float) dy < label.negOffsetY) {
                    label.lineWidth = label.computePosition(dx, dy, 1)[0] - 20.0F - (int) (label.labelIcon.getWidth() * label.scaleFlag * 0.5);
                    label.lineHeight = label.computePosition(dx, dy, 1)[1] + label.scaleFlag * 108;
                    return;
                }
                label.lineWidth = label.computePosition(dx, dy, 2)[0] + (int) (label.labelIcon.getWidth() * label.scaleFlag * 0.5);
                label.lineHeight = label.computePosition(dx, dy, 2)[1] + 32.0F + label.scaleFlag * 16;
                return;
            }

            // Below-left corner. It falls back to the index-3 point when the index-0 point is also
            // below labelY.
            if (screenX < left && march.posY + (float) dy > label.labelY) {
                label.computePosition(dx, dy, 0);
                if (label.computePosition(dx, dy, 0)[1] + (float) dy > label.labelY) {
                    label.lineWidth = label.computePosition(dx, dy, 3)[0] + label.labelIcon.getWidth() / 2 * label.scaleFlag;
                    label.lineHeight = label.computePosition(dx, dy, 3)[1] + label.scaleFlag * 96;
                    return;
                }
                label.lineWidth = label.computePosition(dx, dy, 0)[0] + 10.0F + label.labelIcon.getWidth() / 2 * label.scaleFlag;
                label.lineHeight = label.computePosition(dx, dy, 0)[1] + 64.0F;
                return;
            }

            // The last band lies between labelY and ScreenMetrics.height + offsetY. If no rule
            // matched, lineWidth and lineHeight keep their previous values.
            if (screenX >= left && screenX <= right) {
                float markY = march.posY;
                float screenY = dy + markY;
                if (screenY >= label.labelY && screenY <= ScreenMetrics.height + label.offsetY) {
                    label.lineWidth = markX;
                    label.lineHeight = markY;
                }
            }
        }
    }

    // Blends p1 and p2 by the given march's ticks and the ticks of this line
    public final float interpolate(float p1, float p2, long sec1, long sec2) {
        // elapsed is sec2 minus this line's span (tickEnd - tickStart).
        long elapsed = sec2 + this.tickStart - this.tickEnd;
        // Traced example: tickStart 120, tickEnd 140, sec1 100, sec2 200 gives elapsed 180. The
        // result is (120*p2 + (1.8*p1 - 0.8*p2)*60)/180 = 0.6*p1 + 0.4*p2. A zero elapsed or sec1
        // divides in float, giving Infinity or NaN rather than an exception.
        return (p2 * this.tickStart + ((sec1 - elapsed) * p2 + p1 * elapsed) / sec1 * (elapsed - this.tickStart)) / elapsed;
    }

    // side: 0 = top edge, 1 = bottom edge, 2 = left edge, 3 = right edge
    public final Point edgeIntersection(float x1, float y1, float x2, float y2, int side) {
        float slope;
        float intercept;
        // A horizontal line can meet only the left or right edge, and it is treated as slope 0
        // with intercept y1.
        if (y2 == y1) {
            if (side < 2) {
                return null;
            }
            slope = 0.0F;
            intercept = y1;
        } else if (x2 == x1) {
            if (side > 1) {
                return null;
            }
            slope = 0.0F;
            intercept = 0.0F;
        } else {
            slope = (y2 - y1) / (x2 - x1);
            intercept = y1 - slope * x1;
        }

        switch (side) {
            case 0:
                // For a vertical line this is -0/0 = NaN, which the next line replaces with x2.
                float startX = -intercept / slope;
                float finalX = x2 != x1 ? startX : x2;
                // Bounds are inclusive, and the cast truncates toward zero.
                if (finalX >= 0.0F && finalX <= ScreenMetrics.width + 0.0F) {
                    return new Point((int) finalX, 0);
                }
                break;
            case 1:
                float endX = (ScreenMetrics.height + 0.0F - intercept) / slope;
                if (x2 == x1) {
                    endX = x2;
                }

                if (endX >= 0.0F && endX <= ScreenMetrics.width + 0.0F) {
                    return new Point((int) endX, ScreenMetrics.height);
                }
                break;
            case 2:
                float leftY = intercept;
                // Example: the line from (0, 100) to (200, 300) has slope 1 and intercept 100, so
                // it meets the left edge at (0, 100). Its top-edge x of -100 is off screen, so
                // that side returns null.
                if (intercept >= 0.0F && leftY <= ScreenMetrics.height + 0.0F) {
                    return new Point(0, (int) leftY);
                }
                break;
            case 3:
                float rightY = slope * (ScreenMetrics.width + 0.0F) + intercept;
                if (rightY >= 0.0F && rightY <= ScreenMetrics.height + 0.0F) {
                    return new Point((int) (ScreenMetrics.width + 0.0F), (int) rightY);
                }
        }

        return null;
    }

    /**
     * Requires direction to be set first. The four intersections are computed once, and then the
     * branches choose among them by which ends lie on screen.
     */
    public final void clipToScreen(float x1, float y1, float x2, float y2, int scrollX, int scrollY) {
        Point topIntersect = this.edgeIntersection(x1, y1, x2, y2, 0);
        Point bottomIntersect = this.edgeIntersection(x1, y1, x2, y2, 1);
        Point leftIntersect = this.edgeIntersection(x1, y1, x2, y2, 2);
        Point rightIntersect = this.edgeIntersection(x1, y1, x2, y2, 3);

        // Both ends inside or on the screen edges: the segment is kept as is.
        if (x1 >= 0.0F && x1 <= 0.0F + ScreenMetrics.width
                && y1 >= 0.0F && y1 <= 0.0F + ScreenMetrics.height
                && x2 >= 0.0F && x2 <= 0.0F + ScreenMetrics.width
                && y2 >= 0.0F && y2 <= 0.0F + ScreenMetrics.height) {
            this.startX = x1;
            this.startY = y1;
            this.endX = x2;
            this.endY = y2;
        } else if (x1 > 0.0F && x1 < 0.0F + ScreenMetrics.width
                && y1 > 0.0F && y1 < 0.0F + ScreenMetrics.height
                && (x2 < 0.0F || x2 > 0.0F + ScreenMetrics.width || y2 < 0.0F || y2 > 0.0F + ScreenMetrics.height)) {
            // The start is strictly inside and the end is outside, so the end is cut where the
            // heading leaves the screen. Diagonals try the top or bottom edge first, then the side
            // edge. If the chosen edges give null, endX and endY keep whatever they held before,
            // which is 0 on the first call.
            this.startX = x1;
            this.startY = y1;

            switch (this.direction) {
                case 1:
                    if (rightIntersect != null) {
                        this.endX = (float) rightIntersect.x;
                        this.endY = (float) rightIntersect.y;
                    }
                    break;
                case 2:
                    if (topIntersect != null) {
                        this.endX = (float) topIntersect.x;
                        this.endY = (float) topIntersect.y;
                    } else if (rightIntersect != null) {
                        this.endX = (float) rightIntersect.x;
                        this.endY = (float) rightIntersect.y;
                    }
                    break;
                case 3:
                    if (topIntersect != null) {
                        this.endX = (float) topIntersect.x;
                        this.endY = (float) topIntersect.y;
                    }
                    break;
                case 4:
                    if (topIntersect != null) {
                        this.endX = (float) topIntersect.x;
                        this.endY = (float) topIntersect.y;
                    } else if (leftIntersect != null) {
                        this.endX = (float) leftIntersect.x;
                        this.endY = (float) leftIntersect.y;
                    }
                    break;
                case 5:
                    if (leftIntersect != null) {
                        this.endX = (float) leftIntersect.x;
                        this.endY = (float) leftIntersect.y;
                    }
                    break;
                case 6:
                    if (leftIntersect != null) {
                        this.endX = (float) leftIntersect.x;
                        this.endY = (float) leftIntersect.y;
                    } else if (bottomIntersect != null) {
                        this.endX = (float) bottomIntersect.x;
                        this.endY = (float) bottomIntersect.y;
                    }
                    break;
                case 7:
                    if (bottomIntersect != null) {
                        this.endX = (float) bottomIntersect.x;
                        this.endY = (float) bottomIntersect.y;
                    }
                    break;
                case 8:
                    if (bottomIntersect != null) {
                        this.endX = (float) bottomIntersect.x;
                        this.endY = (float) bottomIntersect.y;
                    } else if (rightIntersect != null) {
                        this.endX = (float) rightIntersect.x;
                        this.endY = (float) rightIntersect.y;
                    }
            }
        } else if (x2 > 0.0F && x2 < 0.0F + ScreenMetrics.width
                && y2 > 0.0F && y2 < 0.0F + ScreenMetrics.height
                && (x1 < 0.0F || x1 > 0.0F + ScreenMetrics.width || y1 < 0.0F || y1 > 0.0F + ScreenMetrics.height)) {
            // The mirror case: the end is inside, so the start moves back to the edge behind the
            // heading.
            this.endX = x2;
            this.endY = y2;

            switch (this.direction) {
                case 1:
                    if (leftIntersect != null) {
                        this.startX = (float) leftIntersect.x;
                        this.startY = (float) leftIntersect.y;
                    }
                    break;
                case 2:
                    if (leftIntersect != null) {
                        this.startX = (float) leftIntersect.x;
                        this.startY = (float) leftIntersect.y;
                    } else if (bottomIntersect != null) {
                        this.startX = (float) bottomIntersect.x;
                        this.startY = (float) bottomIntersect.y;
                    }
                    break;
                case 3:
                    if (bottomIntersect != null) {
                        this.startX = (float) bottomIntersect.x;
                        this.startY = (float) bottomIntersect.y;
                    }
                    break;
                case 4:
                    if (bottomIntersect != null) {
                        this.startX = (float) bottomIntersect.x;
                        this.startY = (float) bottomIntersect.y;
                    } else if (rightIntersect != null) {
                        this.startX = (float) rightIntersect.x;
                        this.startY = (float) rightIntersect.y;
                    }
                    break;
                case 5:
                    if (rightIntersect != null) {
                        this.startX = (float) rightIntersect.x;
                        this.startY = (float) rightIntersect.y;
                    }
                    break;
                case 6:
                    if (rightIntersect != null) {
                        this.startX = (float) rightIntersect.x;
                        this.startY = (float) rightIntersect.y;
                    } else if (topIntersect != null) {
                        this.startX = (float) topIntersect.x;
                        this.startY = (float) topIntersect.y;
                    }
                    break;
                case 7:
                    if (topIntersect != null) {
                        this.startX = (float) topIntersect.x;
                        this.startY = (float) topIntersect.y;
                    }
                    break;
                case 8:
                    if (leftIntersect != null) {
                        this.startX = (float) leftIntersect.x;
                        this.startY = (float) leftIntersect.y;
                    } else if (topIntersect != null) {
                        this.startX = (float) topIntersect.x;
                        this.startY = (float) topIntersect.y;
                    }
            }
        } else if (!(x1 <= 0.0F && x2 <= 0.0F)
                && !(x1 >= 0.0F + ScreenMetrics.width && x2 >= 0.0F + ScreenMetrics.width)
                && !(y1 <= 0.0F && y2 <= 0.0F)
                && !(y1 >= 0.0F + ScreenMetrics.height && y2 >= 0.0F + ScreenMetrics.height)) {
            // Both ends off screen: the line may still cross it between two edges
            if (topIntersect != null && bottomIntersect != null && leftIntersect == null && rightIntersect == null) {
                // Only top and bottom are crossed. Upward directions (below 5) enter at the
                // bottom, and downward ones (above 5) enter at the top.
                if (this.direction < 5) {
                    this.startX = (float) bottomIntersect.x;
                    this.startY = (float) bottomIntersect.y;
                    this.endX = (float) topIntersect.x;
                    this.endY = (float) topIntersect.y;
                } else if (this.direction > 5) {
                    this.startX = (float) topIntersect.x;
                    this.startY = (float) topIntersect.y;
                    this.endX = (float) bottomIntersect.x;
                    this.endY = (float) bottomIntersect.y;
                }
            } else if (topIntersect != null && bottomIntersect == null && leftIntersect != null && rightIntersect == null) {
                // Top and left are crossed. Up-right enters from the left, and down-left enters
                // from the top. Other direction values leave the endpoints untouched.
                if (this.direction == 2) {
                    this.startX = (float) leftIntersect.x;
                    this.startY = (float) leftIntersect.y;
                    this.endX = (float) topIntersect.x;
                    this.endY = (float) topIntersect.y;
                } else if (this.direction == 6) {
                    this.startX = (float) topIntersect.x;
                    this.startY = (float) topIntersect.y;
                    this.endX = (float) leftIntersect.x;
                    this.endY = (float) leftIntersect.y;
                }
            } else if (topIntersect != null && bottomIntersect == null && leftIntersect == null && rightIntersect != null) {
                if (this.direction == 4) {
                    this.startX = (float) rightIntersect.x;
                    this.startY = (float) rightIntersect.y;
                    this.endX = (float) topIntersect.x;
                    this.endY = (float) topIntersect.y;
                } else if (this.direction == 8) {
                    this.startX = (float) topIntersect.x;
                    this.startY = (float) topIntersect.y;
                    this.endX = (float) rightIntersect.x;
                    this.endY = (float) rightIntersect.y;
                }
            } else if (bottomIntersect != null && topIntersect == null && leftIntersect != null && rightIntersect == null) {
                if (this.direction == 4) {
                    this.startX = (float) bottomIntersect.x;
                    this.startY = (float) bottomIntersect.y;
                    this.endX = (float) leftIntersect.x;
                    this.endY = (float) leftIntersect.y;
                } else if (this.direction == 8) {
                    this.startX = (float) leftIntersect.x;
                    this.startY = (float) leftIntersect.y;
                    this.endX = (float) bottomIntersect.x;
                    this.endY = (float) bottomIntersect.y;
                }
            } else if (bottomIntersect != null && rightIntersect != null && topIntersect == null && leftIntersect == null) {
                if (this.direction == 2) {
                    this.startX = (float) bottomIntersect.x;
                    this.startY = (float) bottomIntersect.y;
                    this.endX = (float) rightIntersect.x;
                    this.endY = (float) rightIntersect.y;
                } else if (this.direction == 6) {
                    this.startX = (float) rightIntersect.x;
                    this.startY = (float) rightIntersect.y;
                    this.endX = (float) bottomIntersect.x;
                    this.endY = (float) bottomIntersect.y;
                }
            } else if (leftIntersect != null && rightIntersect != null && topIntersect == null && bottomIntersect == null) {
                // Only the two sides are crossed. Right-going directions (1, 2, 8) run left to
                // right, and directions 4 to 6 run right to left.
                if (this.direction == 1 || this.direction == 2 || this.direction == 8) {
                    this.startX = (float) leftIntersect.x;
                    this.startY = (float) leftIntersect.y;
                    this.endX = (float) rightIntersect.x;
                    this.endY = (float) rightIntersect.y;
                } else if (this.direction >= 4 && this.direction <= 6) {
                    this.startX = (float) rightIntersect.x;
                    this.startY = (float) rightIntersect.y;
                    this.endX = (float) leftIntersect.x;
                    this.endY = (float) leftIntersect.y;
                }
            }
        } else {
            // Reached when both ends are at or beyond the same screen edge. The raw points are
            // kept.
            this.startX = x1;
            this.startY = y1;
            this.endX = x2;
            this.endY = y2;
        }

        // Length is measured before the scroll shift.
        this.length = (float) Math.hypot(this.endX - this.startX, this.endY - this.startY);
        this.startX -= (float) scrollX;
        this.startY -= (float) scrollY;
        this.endX -= (float) scrollX;
        this.endY -= (float) scrollY;
        // Example: a length of 400 gives segmentLength 4.444, segmentCount 4 and stretch 1.111. A
        // line under 45 pixels rounds to 0, making stretch Infinity or NaN, because the division
        // is in float.
        this.segmentLength = this.length / 90.0F;
        this.segmentCount = Math.round(this.segmentLength);
        this.stretch = this.segmentLength / Math.round(this.segmentLength);

        String assetName;
        // An ownerId of -1 always uses the white line, whatever the type.
        if (this.unit.ownerId != -1) {
            switch (this.unit.type) {
                case 0:
                case 1:
                    assetName = "soldier_line_red";
                    break;
                case 2:
                    assetName = "soldier_line_yellow";
                    break;
                case 3:
                    assetName = "soldier_line_blue";
                    break;
                case 4:
                    assetName = "soldier_line_yellow";
                    break;
                case 5:
                    assetName = "soldier_line_red";
                    // Type 5 also loads the ambush icon and centres it on (x2, y2) minus scroll.
                    // The >> 1 halves the size, so an icon 60 wide is shifted by 30.
                    this.ambushBitmap = ImageLoader.  loadCachedBitmap("ambush", 2 * 9);
                    this.ambushX = x2 - (float) scrollX - (float) (this.ambushBitmap.getWidth() >> 1);
                    this.ambushY = y2 - (float) scrollY - (float) (this.ambushBitmap.getHeight() >> 1);
                    break;
                default:
                    assetName = "soldier_line_white";
            }
        } else {
            assetName = "soldier_line_white";
        }

        Bitmap bitmap = null;
        // try-with-resources closes the stream whether decoding succeeds or not.
        try (InputStream in = this.assetManager.open("image/map/" + assetName + ".png")) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            // On failure the stack trace is printed and bitmap stays null, so lineBitmap ends up
            // null.
            e.printStackTrace();
        }

        this.lineBitmap = bitmap;
    }
}
