/*
 * Base view for a navigation drawer row, which inflates the icon-and-title layout and reads its
 * behaviour from the NavDrawerArguments XML attributes. handleClick stores the activity and then
 * either starts the target or, when validate is set and the network is up, shows progress and
 * passes the row to NavDrawerValidateUserTask. Subclasses replace startItemActivity and
 * showLoginDialog. Anything that uses the activity field works only after handleClick has set it.
 */
package com.velrotor.reader.layout;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrotor.reader.Application;
import com.velrotor.reader.BaseActivity;
import com.velrotor.reader.R;
import com.velrotor.reader.base.ContextHolder;
import com.velrotor.reader.base.authenticate.AuthenticateManager;
import com.velrotor.reader.base.utils.NetworksUtility;
import com.velrotor.reader.base.utils.VolatileResources;
import com.velrotor.reader.core.di.app.GenericComponentWrapper;
import com.velrotor.reader.ui.LoginBuyActivity;
import com.velrotor.reader.utilities.ActivityUtility;

public class NavDrawerItemLayout extends LinearLayout {

    /**
     * Null until handleClick runs.
     */
    protected BaseActivity activity;
    /**
     * Target activity name from the nav_drawer_item_class attribute; null or empty means the base
     * startItemActivity starts nothing.
     */
    protected String activityClass;
    /**
     * Resource entry name of the view's id, or null when the view has no id.
     */
    protected String itemId;
    protected boolean availableOffline;
    protected boolean validate;
    protected boolean rootActivity;
    /**
     * The default of -1 means startActivityForResult delivers no result, so it behaves like a
     * plain start.
     */
    protected int requestCode = -1;
    protected String title;

    public NavDrawerItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(HORIZONTAL);
        setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        setFocusable(true);
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.navdrawer_item, this, true);
        try {
            // A view without an id makes the lookup throw NotFoundException, which leaves itemId
            // null.
            itemId = Application.getVolatileResources().getResourceEntryName(getId());
        } catch (Resources.NotFoundException e) {
            // No view id
        }
        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.NavDrawerArguments, 0, 0);
        activityClass = styledAttrs.getString(R.styleable.NavDrawerArguments_nav_drawer_item_class);
        rootActivity = styledAttrs.getBoolean(R.styleable.NavDrawerArguments_nav_drawer_item_root_activity, true);
        requestCode = styledAttrs.getInt(R.styleable.NavDrawerArguments_nav_drawer_item_request_code, -1);
        validate = styledAttrs.getBoolean(R.styleable.NavDrawerArguments_nav_drawer_item_validate, false);
        // Defaults to the opposite of validate, so rows that require validation are unavailable
        // offline unless the attribute says otherwise.
        availableOffline = styledAttrs.getBoolean(R.styleable.NavDrawerArguments_nav_drawer_item_available_offline, !validate);
        int icon = styledAttrs.getResourceId(R.styleable.NavDrawerArguments_nav_drawer_item_icon, 0);
        int title = styledAttrs.getResourceId(R.styleable.NavDrawerArguments_nav_drawer_item_title, 0);

        // An icon id of 0 hides the icon view.
        setIcon(icon);

        // A missing title attribute gives 0 and leaves the title unset; the int is boxed into the
        // Integer overload.
        if (title > 0) {
            setTitle(title);
        }

        // The TypedArray is recycled only after every attribute has been read.
        styledAttrs.recycle();
    }

    public void handleClick(BaseActivity activity) {
        this.activity = activity;
        // Validation needs the network: offline, a toast is shown and nothing starts.
        if (validate) {
            if (NetworksUtility.isConnected()) {
                activity.showProgress(true);
                validateUser();
            } else {
                Toast.makeText(this.activity, R.string.no_network, Toast.LENGTH_LONG).show();
            }
        } else {
            startItemActivity();
        }
    }

    protected void showLoginDialog() {
        new AlertDialog.Builder(activity)
                .setIcon(R.drawable.ic_error_24dp)
                .setTitle(R.string.login_message_title)
                .setMessage(R.string.you_are_not_logged_in)
                .setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent intent = new Intent(activity, LoginBuyActivity.class);
                        activity.startActivity(intent);
                    }
                })
                .setCancelable(false)
                .show();
    }

    public boolean isAvailableOffline() {
        return availableOffline;
    }

    public boolean isRootActivity() {
        return rootActivity;
    }

    public boolean isValidate() {
        return validate;
    }

    protected void startItemActivity() {
        if (activityClass != null && activityClass.length() > 0) {
            Intent intent = ActivityUtility.createIntent(activityClass);
            // Root items replace the current task instead of stacking on top of it.
            if (isRootActivity()) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
            }

            if (intent != null) {
                if (getItemId() != null) {
                    intent.putExtra("extra_nav_drawer_item_id", getItemId());
                }
                // requestCode comes from the XML attribute, -1 by default.
                activity.startActivityForResult(intent, requestCode);
                activity.overridePendingTransition(0, 0);
            }
        }
    }

    public String getItemId() {
        return itemId;
    }

    public String getTitle() {
        return title;
    }

    public void setActivityClass(String activityClass) {
        this.activityClass = activityClass;
    }

    public void setIcon(int icon) {
        ImageView iconView = findViewById(R.id.icon);
        // Any resource id above 0 shows the icon; otherwise the view is hidden and keeps its old
        // image.
        iconView.setVisibility(icon > 0 ? View.VISIBLE : View.GONE);
        if (icon > 0) {
            iconView.setImageResource(icon);
        }
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setTitle(String title) {
        this.title = title;
        TextView titleView = findViewById(R.id.title);
        titleView.setText(title);
    }

    public void setValidate(boolean validate) {
        this.validate = validate;
    }

    /**
     * Resolves the resource id through ContextHolder's resources and then sets both the field and
     * the label.
     */
    public void setTitle(Integer resId) {
        VolatileResources resources = ContextHolder.Companion.getInstance().volatileResources;
        setTitle(resources.getString(resId));
    }

    protected void validateUser() {
        // Takes the AuthenticateManager from the application component and hands this row to the
        // validation task.
        AuthenticateManager authenticateManager = GenericComponentWrapper.Companion.getComponent(activity.getApplication()).getAuthenticateManager();
        NavDrawerValidateUserTask.Companion.validateUser(authenticateManager, activity, this);
    }
}
