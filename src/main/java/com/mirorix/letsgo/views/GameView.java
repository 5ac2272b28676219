/*
 * Runs a square game board as a custom view: it sizes itself from the screen, fills the top rows
 * with randomly placed team 1 units, and lets the user place team 2 units by touch in the bottom
 * rows while the board is in its placement phase. Then it animates the simulation one step at a
 * time. Each step begins in onAnimationStart, which advances the GameWorld and records start and
 * end pixel positions per cell in two shared Coordinates buffers; the update listener interpolates
 * between them, and onAnimationEnd either starts the next step or, when paused, snaps units back
 * to their cells. The board is saved to and loaded from a private file.
 */
package com.mirorix.letsgo.views;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;

import com.mirorix.letsgo.Coordinates;
import com.mirorix.letsgo.CoordinatesEvaluator;
import com.mirorix.letsgo.Evaluator;
import com.mirorix.letsgo.EvaluatorCallback;
import com.mirorix.letsgo.GameWorld;
import com.mirorix.letsgo.R;
import com.mirorix.letsgo.units.BombUnit;
import com.mirorix.letsgo.units.BrickUnit;
import com.mirorix.letsgo.units.SapperUnit;
import com.mirorix.letsgo.units.TrapUnit;
import com.mirorix.letsgo.units.Unit;
import com.mirorix.letsgo.units.WandererUnit;
import com.mirorix.letsgo.units.ZombieUnit;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class GameView extends View {

    public interface ToolsCallback {

        public void onUnitPlaced();
    }

    /**
     * Board side in cells, so the board holds 15 by 15 = 225 cells, which is also the slot count
     * of both Coordinates buffers.
     */
    public final int size = 15;
    /**
     * Rows in each placement area: random team 1 units fill rows 0 to 5, and the user may place
     * only in rows 9 to 14, that is, size minus zone and up.
     */
    public final int zone = 6;
    /**
     * Team given to units the user places, and the only team onDraw draws fully opaque; restart
     * sets it back to 2.
     */
    public int team = 2;

    public int cellSize;

    /**
     * One cell-sized unit image shared by every unit and tinted per unit in onDraw.
     */
    private Bitmap bitmap;
    private Bitmap innocentBitmap;
    private Paint paint;

    /**
     * Per-cell pixel positions at the start and end of the current step, indexed by the order in
     * which Evaluator visits cells.
     */
    private Coordinates start;
    private Coordinates finish;
    private ValueAnimator animator;

    private GameWorld gameWorld;
    private Class selectedTool;

    private ToolsCallback toolsCallback;

    /**
     * True in the placement phase, from restart until the next step begins; only then does
     * placeUnit accept touches and onDraw show the overlay.
     */
    private boolean isInnocent;
    private boolean isPaused;
    /**
     * Board edge in pixels, always a multiple of size.
     */
    private int actualSize;

    public GameView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        calculateSize();
        init();
    }

    /**
     * Takes the shorter screen side, trims a fifteenth for margin and rounds down to a multiple of
     * size so cells are whole pixels; for a 1080 pixel side, 1080 - 72 = 1008, minus 1008 % 15 = 3
     * gives 1005 and a cellSize of 67.
     */
    private void calculateSize() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        actualSize = displayMetrics.widthPixels > displayMetrics.heightPixels ?
                displayMetrics.heightPixels : displayMetrics.widthPixels;
        actualSize -= actualSize / 15;
        actualSize -= actualSize % size;
        cellSize = actualSize / size;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Overrides whatever the parent's specs allowed and asks for the square board plus
        // padding.
        setMeasuredDimension(actualSize + getPaddingLeft() + getPaddingRight(),
                actualSize + getPaddingTop() + getPaddingBottom());
    }

    private void random() {
        // Fills the top zone rows across the full width with team 1 units.
        randomizeRect(1, 0, 0, size, zone);
    }

    /**
     * Builds the layout in a local w by h grid first, putting getMaxCount instances of each unit
     * type on distinct random cells, then copies the grid into the world region. The retry loop
     * needs the summed max counts to fit in w times h, or it never ends. Both callbacks copy, so
     * empty local cells also clear whatever the world held there, such as units loaded from the
     * file. The local grid is indexed with the world coordinates the callback receives, which
     * lines up because random passes x and y of 0.
     */
    private void randomizeRect(int team, int x, int y, int w, int h) {

        Set<Class<? extends Unit>> units = new HashSet<>();
        units.add(ZombieUnit.class);
        units.add(SapperUnit.class);
        units.add(TrapUnit.class);
        units.add(BrickUnit.class);
        units.add(BombUnit.class);
        units.add(WandererUnit.class);

        Unit unitsWorld[][] = new Unit[w][h];

        for (Class<? extends Unit> iUnit : units) {
            try {
                // A throwaway instance reads the per-type limit; every unit comes from the
                // no-argument constructor, and a type that fails to build is skipped.
                int maxCount = iUnit.newInstance().getMaxCount();
                for (int i = 0; i < maxCount; i++) {
                    Unit unit = iUnit.newInstance();
                    unit.setTeam(team);

                    int iX, iY;
                    do {
                        iX = gameWorld.getRandom().nextInt(w);
                        iY = gameWorld.getRandom().nextInt(h);
                    } while(unitsWorld[iX][iY] != null);
                    unitsWorld[iX][iY] = unit;
                }

            } catch (Throwable e) {
            }
        }

        Evaluator.evaluate(x, y, w, h, new EvaluatorCallback(gameWorld) {
            @Override
            public void onUnit(int w, int h, Unit unit) {
                setUnit(w, h);
            }

            @Override
            public void onEmptyCell(int w, int h) {
                setUnit(w, h);
            }

            private void setUnit(int w, int h) {
                getGameWorld().getWorld()[w][h] = unitsWorld[w][h];
            }
        });
    }

    /**
     * Returns a unit unless both draws miss: the first draw hits half the time and the second
     * covers half of the rest, so a unit comes back three times out of four.
     */
    public Unit getRandomUnitOrNull(int randomTeam) {
        Unit unit = null;
        if (gameWorld.getRandom().nextInt(2) == 0 || gameWorld.getRandom().nextInt(2) == 1) {
            unit = createRandomUnit(randomTeam);
        }
        return unit;
    }

    /**
     * Picks one of six unit types with equal chance; nextInt(6) only yields 0 to 5, each matched
     * by a case, so the result is never null.
     */
    private Unit createRandomUnit(int randomTeam) {
        Unit unit = null;
        switch (gameWorld.getRandom().nextInt(6)) {
            case 0:
                unit = new ZombieUnit(randomTeam);
                break;
            case 1:
                unit = new SapperUnit(randomTeam);
                break;
            case 2:
                unit = new TrapUnit(randomTeam);
                break;
            case 3:
                unit = new BrickUnit(randomTeam);
                break;
            case 4:
                unit = new BombUnit(randomTeam);
                break;
            case 5:
                unit = new WandererUnit(randomTeam);
                break;
        }
        return unit;
    }

    /**
     * Snaps every unit's pixel location to its cell origin and redraws, used after the world is
     * rebuilt.
     */
    private void actualize() {
        Evaluator.evaluate(new EvaluatorCallback(gameWorld) {
            @Override
            public void onUnit(int w, int h, Unit unit) {
                unit.setLocation(w * cellSize, h * cellSize);
            }
        });
        invalidate();
    }

    private void prepareBitmap() {
        // Draw with paint on bitmap area equals cell size.
        bitmap = Bitmap.createBitmap(cellSize, cellSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.unit_layout, null);
        // Measuring and laying out the inflated view at exactly one cell lets its drawing cache be
        // copied straight into the cell bitmap.
        view.setDrawingCacheEnabled(true);
        view.measure(MeasureSpec.makeMeasureSpec(cellSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(cellSize, MeasureSpec.EXACTLY));
        view.layout(0, 0, cellSize, cellSize);
        canvas.drawBitmap(view.getDrawingCache(), 0, 0, new Paint());
    }

    private void prepareInnocentCoverage() {
        int width = getPaddingLeft() + actualSize + getPaddingRight();
        // Covers every row above the user's zone: with a 1005 pixel board and 67 pixel cells, 1005
        // - 67 * 6 = 603 pixels, which is nine rows.
        int height = actualSize - cellSize * zone;
        innocentBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(innocentBitmap);
        Drawable innocentDrawable = getResources().getDrawable(R.drawable.innocence_coverage);
        innocentDrawable.setBounds(new Rect(0, 0, width, height));
        innocentDrawable.draw(canvas);
    }

    public void init() {
        paint = new Paint();

        prepareBitmap();
        prepareInnocentCoverage();

        // One slot per cell; cells left empty in a step have their start slot reset.
        start = new Coordinates(size * size);
        finish = new Coordinates(size * size);

        // Animates the whole board as a single value, so one 200 ms run moves every unit together.
        animator = ValueAnimator.ofObject(new CoordinatesEvaluator(size * size), start, finish);
        animator.setDuration(200);
        animator.addUpdateListener(valueAnimator -> {
            final Coordinates animatedValue = (Coordinates) valueAnimator.getAnimatedValue();

            // Walks the cells in the same order as onAnimationStart, so counter c matches the slot
            // filled for each cell there.
            Evaluator.evaluate(new EvaluatorCallback(gameWorld) {

                private int c = 0;

                @Override
                public void onUnit(int w, int h, Unit unit) {
                    unit.x = animatedValue.getX(c);
                    unit.y = animatedValue.getY(c);
                }

                @Override
                public void afterCell(int w, int h) {
                    c++;
                }
            });
            invalidate();
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Ends the placement phase and advances the world one step, then asks each unit
                // through next for its start and destination pixels for this step.
                isInnocent = false;
                gameWorld.teamStep();

                Evaluator.evaluate(new EvaluatorCallback(gameWorld) {
                    int c = 0;

                    @Override
                    public void onUnit(int w, int h, Unit unit) {
                        // next gets the unit's cell origin in pixels and sets sX, sY, dX and dY,
                        // which are copied into this cell's slot.
                        unit.next(w * cellSize, h * cellSize);
                        finish.setX(c, unit.dX);
                        finish.setY(c, unit.dY);
                        start.setX(c, unit.sX);
                        start.setY(c, unit.sY);
                        finish.setX(c, unit.dX);
                        finish.setY(c, unit.dY);
                    }

                    @Override
                    public void onEmptyCell(int w, int h) {
                        start.resetX(c);
                        start.resetY(c);
                    }

                    @Override
                    public void afterCell(int w, int h) {
                        c++;
                    }
                });
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Pausing only takes effect between steps: the running step finishes, then units
                // snap to their cells; otherwise the next step starts after 30 ms, looping until
                // paused.
                if (isPaused) {
                    Evaluator.evaluate(new EvaluatorCallback(gameWorld) {
                        @Override
                        public void onUnit(int w, int h, Unit unit) {
                            unit.setLocation(w * cellSize, h * cellSize);
                        }
                    });
                    invalidate();
                } else {
                    animation.setStartDelay(30);
                    animation.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        setOnTouchListener((v, event) -> {
            // Converts touch pixels to a cell by integer division by cellSize.
            placeUnit((int) (event.getX() / cellSize), (int) (event.getY() / cellSize));
            return true;
        });

        restart();
    }

    public void play() {
        // Starting the animator fires onAnimationStart, which closes the placement phase.
        isPaused = false;
        animator.start();
    }

    public void pause() {
        // Has no effect during the placement phase.
        if (isInnocent) {
            return;
        }

        isPaused = true;
    }

    public void restart() {
        isPaused = true;
        // Cancel first so no pending step runs against the world being replaced; cancelling in
        // the start delay still calls onAnimationStart, which closes placement.
        animator.cancel();
        isInnocent = true;
        start.clear();
        finish.clear();
        team = 2;
        gameWorld = new GameWorld(size, size);

        // Order matters: the saved board is loaded into the fresh world first, then random
        // overwrites the top zone, so those rows are always newly randomized while the other rows
        // keep what was saved; actualize then snaps every location.
        loadWorld();
        random();
        actualize();
    }

    public void selectTool(Class tool) {
        selectedTool = tool;
    }

    /**
     * Accepts a touch only in the placement phase and only in the bottom zone rows. A null tool
     * clears the cell; otherwise a new instance of the selected class is placed unless the user's
     * zone already holds its max count of that class, which leaves the cell unchanged. The world
     * is saved and the callback fires either way, so listeners can refresh their counts.
     */
    private void placeUnit(int w, int h) {
        if ((!isInnocent) || h < size - zone) {
            return;
        }

        try {
            Unit unit = selectedTool == null
                    ? null
                    : (Unit) selectedTool.newInstance();

            if(unit != null) {
               unit.setTeam(team);
               unit.setLocation(w * cellSize, h * cellSize);
            }

            if (unit == null || getUserUnitsCount(selectedTool) < unit.getMaxCount()) {
                gameWorld.getWorld()[w][h] = unit;
            }
            invalidate();
            saveWorld();
            if (toolsCallback != null) {
                toolsCallback.onUnitPlaced();
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Counts units of exactly this class in the user's zone rows, whatever their team; subclasses
     * do not match.
     */
    public int getUserUnitsCount(Class unitClass) {
        int count = 0;
        for (int h = size - zone; h < size; h++) {
            for (int w = 0; w < size; w++) {
                Unit unit = gameWorld.getWorld()[w][h];
                if (unit != null && unit.getClass().equals(unitClass)) {
                    count++;
                }
            }
        }
        return count;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Clears the filter and alpha left from the previous frame.
        paint.reset();

        Unit worldState[][] = gameWorld.getWorld();

        for (int h = 0; h < gameWorld.getWidth(); h++) {
            for (int w = 0; w < gameWorld.getWidth(); w++) {
                Unit unit = worldState[w][h];
                if (unit != null) {
                    int col = unit.getColor();
                    // Multiplies the shared unit image by the unit's color, so one bitmap serves
                    // every type.
                    LightingColorFilter filter = new LightingColorFilter(col, 1);
                    paint.setColorFilter(filter);

                    // Units of other teams are drawn faint.
                    if (unit.getTeam() != team) {
                        paint.setAlpha(0x44);
                    } else {
                        paint.setAlpha(0xFF);
                    }
                    // Units are drawn at their animated pixel position, not at their cell, shifted
                    // by the padding.
                    canvas.drawBitmap(bitmap, getPaddingLeft() + unit.x, getPaddingTop() + unit.y, paint);
                }
            }
        }

        if (isInnocent) {
            paint.reset();
            // Overlay hides the upper board while units are being placed.
            canvas.drawBitmap(innocentBitmap, 0, 0, paint);
        }
    }

    public GameWorld getGameWorld() {
        return gameWorld;
    }

    /**
     * Writes the world to a private app file, replacing it each time; an IOException is only
     * logged.
     */
    public void saveWorld() {
        Context context = getContext();
        try {
            FileOutputStream fileOutputStream = context
                    .openFileOutput("game_world.bin", Context.MODE_PRIVATE);
            DataOutputStream dataOutputStream = new DataOutputStream(fileOutputStream);
            gameWorld.serialize(dataOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Deserializes into the current gameWorld; if the file is absent, as before the first save,
     * the error is logged and the world stays as it was built.
     */
    public void loadWorld() {
        Context context = getContext();
        try (FileInputStream fileInputStream = context.openFileInput("game_world.bin")) {
            DataInputStream dataInputStream = new DataInputStream(fileInputStream);
            gameWorld.deserialize(dataInputStream);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public Class getSelectedTool() {
        return selectedTool;
    }

    public ToolsCallback getToolsCallback() {
        return toolsCallback;
    }

    public void setToolsCallback(ToolsCallback toolsCallback) {
        this.toolsCallback = toolsCallback;
    }
}
