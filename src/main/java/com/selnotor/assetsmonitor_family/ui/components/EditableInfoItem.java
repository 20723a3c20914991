/*
 * Builds a labeled form row that shows one value through whichever of four child views fits its
 * mode: a read-only text view, an edit box, a spinner or a switch. The constructor inflates the
 * layout, reads the XML attributes and then runs setInputType followed by setReadOnly, which
 * together leave exactly one child visible. The value field is the shared state: setText stores it
 * and re-runs setReadOnly, which pushes it into the children, while the switch listener writes
 * "on" or "off" back into it. Spinner and switch changes go to optional callbacks, and date mode
 * opens a picker that writes back through setText.
 */
package com.selnotor.assetsmonitor_family.ui.components;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.selnotor.assetsmonitor_family.R;
import com.selnotor.assetsmonitor_family.common.CallbackInterface;

import java.util.Calendar;
import java.util.List;

public class EditableInfoItem extends LinearLayout {
    /**
     * Kept for building the spinner adapter, looking up the warning color and opening the date
     * picker.
     */
    private Context context;

    private String description;
    private String hint;
    private String value;
    /**
     * Held as the string "true" or "false"; after the constructor's setReadOnly call it is never
     * null, which getInput relies on.
     */
    private String readOnly;
    /**
     * Recognised modes are spinner, switch, decimal, password and date; any other string falls
     * through to plain text input.
     */
    private String inputType;

    private TextView tvDescription;
    private TextView tvInfo;
    private EditText etInput;
    private Spinner spnInput;
    private Switch swtInput;

    private List<String> spnValues;
    private ArrayAdapter<String> spnAdapter;

    private CallbackInterface callbackOnSpinnerSelectChange;
    private CallbackInterface callbackOnSwitchStateChange;
    /**
     * Updated only while a spinner callback is registered, and read back through getSpnPosition.
     */
    private int spnPosition;

    public EditableInfoItem(Context context) {
        this(context, null);
    }

    public EditableInfoItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        View.inflate(context, R.layout.component_editable_info_item, this);

        tvDescription = (TextView)findViewById(R.id.tvDescription);
        tvInfo = (TextView)findViewById(R.id.tvInfo);
        etInput = (EditText)findViewById(R.id.etInput);
        spnInput = (Spinner)findViewById(R.id.spnInput);
        swtInput = (Switch)findViewById(R.id.swtInput);

        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.EditableInfoItem);

        this.description = arr.getString(R.styleable.EditableInfoItem_description);
        this.value = arr.getString(R.styleable.EditableInfoItem_value);
        this.hint = arr.getString(R.styleable.EditableInfoItem_hint);
        this.readOnly = arr.getString(R.styleable.EditableInfoItem_readOnly);
        this.inputType = arr.getString(R.styleable.EditableInfoItem_inputType);

        // A null string in the switch of setInputType would throw, and setReadOnly calls equals on
        // it, so a missing attribute must become "text".
        if (this.inputType == null) {
            this.inputType = "text";
        }

        arr.recycle();

        setDescription(description);
        setHint(hint);
        // Type is applied before read-only so that a read-only row can then replace the chosen
        // child with the text view.
        setInputType(inputType);
        setReadOnly(readOnly != null && readOnly.equals("true"));
    }

    public void setDescription(String desc) {
        tvDescription.setText(desc);
    }

    /**
     * The view is not written directly; setReadOnly keeps the current mode and routes the new
     * value into the text view or edit box, the spinner selection and the switch state.
     */
    public void setText(String text) {
        this.value = text;
        setReadOnly(readOnly != null && readOnly.equals("true"));
    }

    public void setText(long value) {
        setText(String.valueOf(value));
    }

    public void setHint(String value) {
        etInput.setHint(value);
    }

    /**
     * Read-only shows the value in the text view, clears the edit box and resets the spinner to
     * position 0; editable re-applies the input type, fills the edit box and selects the spinner
     * entry equal to the value.
     */
    public void setReadOnly(boolean isReadOnly) {
        this.readOnly = isReadOnly? "true": "false";

        if (isReadOnly) {
            showTextView();
        } else {
            setInputType(inputType);
        }

        // A switch row stays a switch even when read-only; it overrides the text view and is only
        // disabled.
        if (inputType.equals("switch")) {
            showSwitch();
            swtInput.setEnabled(!isReadOnly);
        }

        tvInfo.setText(isReadOnly? value: null);
        etInput.setText(!isReadOnly? value: null);
        // Puts the cursor after the last character instead of at the start.
        etInput.setSelection(etInput.getText().length());
        spnInput.setSelection(isReadOnly? 0: getSpinnerPosition(value));
        // The switch is on only for the exact value "on", also when read-only. Null or "off" leaves
        // it off.
        swtInput.setChecked("on".equals(value));
    }

    public void setInputType(String value) {

        this.inputType = value;

        switch (value) {
            case "spinner":
                // A non-empty value that is not among the spinner entries falls back to text mode
                // so it can still be shown. With entries [A, B] and value "C" the row becomes
                // text. If no entries were set yet, any non-empty value does this too.
                if (this.value != null && this.value.length() > 0 && getSpinnerPosition(this.value) == -1) {
                    setInputType("text");
                    break;
                }

                showSpinner();
                spnInput.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        if (view != null) {
                            ((TextView)view).setTextSize(14);
                            // Picking the 其它 entry turns the row into an empty, focused text field
                            // for free entry.
                            if (getInput().equals("其它")) {
                                setInputType("text");
                                setText("");
                                setFocus();
                            }

                            if (callbackOnSpinnerSelectChange != null) {
                                spnPosition = position;
                                callbackOnSpinnerSelectChange.callBack(EditableInfoItem.this);
                            }
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        // Do nothing.
                    }
                });

                break;

            case "switch":
                showSwitch();
                swtInput.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Keeps value in step with the switch so getInput and later setReadOnly
                        // calls see the new state.
                        EditableInfoItem.this.value = isChecked? "on": "off";
                        if (callbackOnSwitchStateChange != null) {
                            callbackOnSwitchStateChange.callBack(EditableInfoItem.this);
                        }
                    }
                });

                break;

            case "decimal":
                showEditText();
                etInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                break;

            case "password":
                showEditText();
                etInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;

            case "date":
                showEditText();
                etInput.setInputType(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE);
                etInput.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Opens the picker on finger-up; returning false lets the edit box still
                        // handle the touch itself.
                        if(MotionEvent.ACTION_UP == event.getAction()) {
                            showDatePickerDialog();
                        }

                        return false;
                    }
                });

                break;

            default:
                showEditText();
                etInput.setInputType(InputType.TYPE_CLASS_TEXT);
                break;

        }
    }

    public String getInput() {
        // In read-only mode the displayed text is returned whatever the input type; otherwise the
        // active child is read, with the switch reported as "on" or "off".
        return readOnly.equals("true")? tvInfo.getText().toString():
                inputType.equals("spinner")? spnInput.getSelectedItem().toString():
                        inputType.equals("switch")? (swtInput.isChecked()? "on": "off"):
                                etInput.getText().toString();
    }

    //Only use in spinner mode
    public int getSpinnerPosition() {
        // Returns -1 in any mode other than spinner.
        return inputType.equals("spinner")? spnInput.getSelectedItemPosition(): -1;
    }

    public void setSpinnerValues(List<String> list) {
        spnValues = list;
        // The current selection is not re-matched here; a later setText or setReadOnly call
        // selects the entry equal to value.
        spnAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, spnValues);
        spnAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnInput.setAdapter(spnAdapter);
    }

    public void setWarningStatus(boolean statusWarning) {
        if (statusWarning){
            tvDescription.setBackgroundColor(ContextCompat.getColor(context, R.color.colorEmphasize));
        } else {
            // Turning the warning off makes the existing background fully transparent rather than
            // removing it.
            Drawable bkg = tvDescription.getBackground();
            if (bkg != null) {
                bkg.setAlpha(0);
            }
        }
    }

    private void showDatePickerDialog() {
        // The picker starts at today's date; the chosen date is stored through setText, so it
        // lands in the edit box when the row is editable.
        DatePickerDialog dpDialog = new DatePickerDialog(context,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        setText(getFormattedDate(year, monthOfYear, dayOfMonth));
                    }
                },
                Calendar.getInstance().get(Calendar.YEAR),
                Calendar.getInstance().get(Calendar.MONTH),
                Calendar.getInstance().get(Calendar.DATE));
        dpDialog.show();
    }

    private String getFormattedDate(int year, int monthOfYear, int dayOfMonth) {
        // Calendar months count from zero, so year 2020, month 0, day 5 becomes "2020-01-05".
        monthOfYear ++;
        return "" + year + "-" + (monthOfYear < 10? "0": "") + monthOfYear + "-" + (dayOfMonth < 10? "0": "") + dayOfMonth;
    }

    private int getSpinnerPosition(String value) {
        // Exact-match linear search returning the first matching index; no list, a null value or
        // no match all give -1.
        if (spnValues == null || value == null) {
            return -1;
        }

        for (int i=0; i<spnValues.size(); i++) {
            if (spnValues.get(i).equals(value)) {
                return i;
            }
        }

        return -1;
    }

    //Only use in spinner mode
    public void setCallbackOnSpinnerSelectChange(CallbackInterface callbackOnSpinnerSelectChange) {
        this.callbackOnSpinnerSelectChange = callbackOnSpinnerSelectChange;
    }

    //Only use in switch mode
    public void setCallbackOnSwitchStateChange(CallbackInterface callbackOnSwitchStateChange) {
        this.callbackOnSwitchStateChange = callbackOnSwitchStateChange;
    }

    //Only use in spinner mode
    public int getSpnPosition() {
        return spnPosition;
    }

    public boolean setFocus() {
        // Only the edit box takes focus; the result is whether the request succeeded.
        return etInput.requestFocus();
    }

    /* Show/Hide Utilities */
    private void showView(View view, boolean show) {
        // GONE rather than INVISIBLE so hidden children take no space in the row.
        view.setVisibility(show? VISIBLE: GONE);
    }

    private void showTextView() {
        showView(tvInfo, true);
        showView(spnInput, false);
        showView(swtInput, false);
        showView(etInput, false);
    }

    private void showSpinner() {
        showView(tvInfo, false);
        showView(spnInput, true);
        showView(swtInput, false);
        showView(etInput, false);
    }

    private void showSwitch() {
        showView(tvInfo, false);
        showView(spnInput, false);
        showView(swtInput, true);
        showView(etInput, false);
    }

    private void showEditText() {
        showView(tvInfo, false);
        showView(spnInput, false);
        showView(swtInput, false);
        showView(etInput, true);
    }
}
