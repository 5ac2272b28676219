/*
 * Shows one unit type as a button: it reads a caption and a unit name from XML attributes, builds
 * a prototype Unit from that name, and tints its body and count badge with the unit's color at
 * full opacity. The badge shows how many of that unit remain. Callers read getUnitClass to pick a
 * tool and call updateCount after placements.
 */
package com.mirorix.letsgo.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirorix.letsgo.R;
import com.mirorix.letsgo.units.Unit;

public class UnitButton extends LinearLayout {

    private TextView unitsCount;
    private Unit unit;
    private boolean isToolSelected;

    public UnitButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.UnitButton,
                0, 0
        );
        String unitName;
        int unitColor;
        try {
            unitName = a.getString(R.styleable.UnitButton_btn_caption);
            // Unit.create turns the attribute's name into the prototype whose color, class and max
            // count the button uses.
            unit = Unit.create(a.getString(R.styleable.UnitButton_btn_unit));
            int col = unit.getColor();
            // Alpha is forced to 0xFF so the tint is opaque whatever alpha the unit's color
            // carries.
            unitColor = Color.argb(0xFF,
                    Color.red(col),
                    Color.green(col),
                    Color.blue(col)
            );
        } finally {
            a.recycle();
        }

        inflate(context, R.layout.unit_button, this);

        View buttonBody = findViewById(R.id.button_body);
        TextView caption = findViewById(R.id.unit_name);
        unitsCount = findViewById(R.id.units_count);

        // mutate gives this button its own drawable state, so tinting it does not recolor other
        // views that share the same background resource.
        buttonBody.getBackground().mutate()
                .setColorFilter(unitColor, PorterDuff.Mode.MULTIPLY);
        unitsCount.getBackground().mutate()
                .setColorFilter(unitColor, PorterDuff.Mode.MULTIPLY);

        Typeface custom_font = Typeface.createFromAsset(context.getAssets(), "fonts/lato-regular.ttf");
        caption.setTypeface(custom_font);
        unitsCount.setTypeface(custom_font);

        caption.setText(unitName);

        // Starts by showing the full max count.
        updateCount(0);
    }

    /**
     * Keeps the pressed look while the tool is selected; setToolSelected alone does not redraw, so
     * the look changes on the next setPressed call.
     */
    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed || isToolSelected);
    }

    public Class getUnitClass() {
        return unit.getClass();
    }

    /**
     * Remaining equals max minus used, so with a max of 3 and 1 placed the badge shows 2.
     */
    public void updateCount(int usedUnits) {
        unitsCount.setText(String.valueOf(unit.getMaxCount() - usedUnits));
    }

    public boolean isToolSelected() {
        return isToolSelected;
    }

    public void setToolSelected(boolean isToolSelected) {
        this.isToolSelected = isToolSelected;
    }
}
