/*
 * Inflates a title bar with a title, a prompt, an optional back button and at most one of three
 * button groups, all set from XML attributes in the two-argument constructor. Each group method
 * sets the visibility of all three groups, so calling another one switches groups cleanly.
 * showEditButton and showDeleteButton reuse the edit/delete group and hide one of its two buttons;
 * that hiding is not undone by showEditDeleteButtons, which only changes the group containers.
 */
package com.selnotor.assetsmonitor_family.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnotor.assetsmonitor_family.R;

public class TitleBar extends RelativeLayout {
    private String title, prompt, button, navBack;
    private TextView tvTitle, tvPrompt;
    private LinearLayout llAddSettingsButtons, llYesNoButtons, llEditDeleteButtons;
    private ImageButton btnEdit, btnDelete, btnNavBack;

    public TitleBar(Context context) {
        super(context);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor inflates the layout and looks up the child views that the setters
        // and show methods use.
        View.inflate(context, R.layout.component_title_bar, this);

        tvTitle = (TextView)findViewById(R.id.tvTitle);
        tvPrompt = (TextView)findViewById(R.id.tvPrompt);
        llAddSettingsButtons = (LinearLayout)findViewById(R.id.llAddSettingsButtons);
        llYesNoButtons = (LinearLayout)findViewById(R.id.llYesNoButtons);
        llEditDeleteButtons = (LinearLayout)findViewById(R.id.llEditDeleteButtons);
        btnEdit = (ImageButton)findViewById(R.id.btnEdit);
        btnDelete = (ImageButton)findViewById(R.id.btnDelete);
        btnNavBack = (ImageButton)findViewById(R.id.btnNavBack);

        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);

        title = arr.getString(R.styleable.TitleBar_title);
        prompt = arr.getString(R.styleable.TitleBar_prompt);
        button = arr.getString(R.styleable.TitleBar_button);
        navBack = arr.getString(R.styleable.TitleBar_navBack);

        arr.recycle();

        // Each attribute may be absent; the setters below turn null into an empty title or prompt,
        // a hidden back button and no buttons.
        showNavBackButton(navBack);
        setTitle(title);
        setPrompt(prompt);
        showButton(button);
    }

    public void setTitle(String title) {
        // Stored as an empty string instead of null, so the field always holds text.
        this.title = title == null? "": title;
        tvTitle.setText(this.title);
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt == null? "": prompt;
        tvPrompt.setText(this.prompt);
    }

    public void showNavBackButton(String navBack){
        // Only the exact string "true" shows the back button; null or any other value hides it.
        btnNavBack.setVisibility("true".equals(navBack)? VISIBLE: GONE);
    }

    public void showAddSettingsButtons() {
        llAddSettingsButtons.setVisibility(VISIBLE);
        llYesNoButtons.setVisibility(GONE);
        llEditDeleteButtons.setVisibility(GONE);
    }

    public void showYesNoButtons() {
        llAddSettingsButtons.setVisibility(GONE);
        llYesNoButtons.setVisibility(VISIBLE);
        llEditDeleteButtons.setVisibility(GONE);

    }

    public void showEditDeleteButtons() {
        llAddSettingsButtons.setVisibility(GONE);
        llYesNoButtons.setVisibility(GONE);
        llEditDeleteButtons.setVisibility(VISIBLE);
    }

    public void showEditButton() {
        // The group is made visible first and then the delete button inside it is hidden.
        showEditDeleteButtons();
        btnDelete.setVisibility(GONE);
    }

    public void showDeleteButton() {
        showEditDeleteButtons();
        btnEdit.setVisibility(GONE);
    }

    public void showNoButtons() {
        llAddSettingsButtons.setVisibility(GONE);
        llYesNoButtons.setVisibility(GONE);
        llEditDeleteButtons.setVisibility(GONE);
    }

    private void showButton(String button) {
        // Null becomes "none"; "none" and any unrecognised name share the branch that hides all
        // three groups.
        this.button = button == null? "none": button;
        switch (this.button) {
            case "none":
            default:
                showNoButtons();
                break;

            case "add_setting":
                showAddSettingsButtons();
                break;

            case "yes_no":
                showYesNoButtons();
                break;

            case "edit_delete":
                showEditDeleteButtons();
                break;

            case "edit":
                showEditButton();
                break;

            case "delete":
                showDeleteButton();
                break;
        }
    }
}
