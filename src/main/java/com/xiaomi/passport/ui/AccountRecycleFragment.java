/*
 * Shows the account already registered to a phone number and lets the user either log in to it or
 * register a new account. newInstance packs the user ID, user name, ticket token, phone and uplink
 * flag into arguments through buildArguments. onCreate copies these into fields, and onCreateView
 * fills the avatar, name and ID views and wires both buttons. The back press is always consumed
 * and asks for confirmation before returning to the login activity.
 */
package com.xiaomi.passport.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.passport.R;
import com.xiaomi.passport.RegisterType;
import com.xiaomi.passport.utils.PassportUiUtils;

/**
 * 手机回收逻辑处理
 */
public class AccountRecycleFragment extends PassportBaseFragment {
    private static final String TAG = "AccountRecycleFragment";

    private static final String EXTRA_USER_ID = "extra_user_id";
    private static final String EXTRA_USERNAME = "extra_username";
    private static final String EXTRA_TICKET_TOKEN = "extra_ticket_token";
    private static final String EXTRA_PHONE = "extra_phone";
    private static final String EXTRA_IS_UPLINK_REG = "extra_is_uplink_reg";

    /**
     * These are filled from the arguments in onCreate. uplinkReg is also passed as the second
     * argument of each showMessage call.
     */
    private String userId;
    private String username;
    private String ticketToken;
    private String phone;
    private boolean uplinkReg;

    private ImageView avatarView;
    private TextView userNameView;
    private TextView userIdView;
    private Button confirmButton;
    private Button regButton;

    @Override
    protected String getPageName() {
        return TAG;
    }

    /**
     * Entries from args are copied first, so the keys set here override any entries of the same
     * name in args, and null args yields just these six entries. register_type_index stores the
     * ordinal of POSSIBLY_RECYCLED_PHONE, so its value changes if the RegisterType constants are
     * reordered.
     */
    public static Bundle buildArguments(String userId, String username, String ticketToken,String phone, boolean isUplinkReg,
                                         Bundle args) {
        Bundle arguments = new Bundle();
        if (args != null) {
            arguments.putAll(args);
        }

        arguments.putString(EXTRA_USER_ID, userId);
        arguments.putString(EXTRA_USERNAME, username);
        arguments.putString(EXTRA_TICKET_TOKEN, ticketToken);
        arguments.putString(EXTRA_PHONE, phone);
        arguments.putBoolean(EXTRA_IS_UPLINK_REG,isUplinkReg);
        arguments.putInt("register_type_index", RegisterType.POSSIBLY_RECYCLED_PHONE.ordinal());
        return arguments;
    }

    public static AccountRecycleFragment newInstance(String userId, String username, String ticketToken, String phone, boolean isUplinkReg) {
        AccountRecycleFragment f = new AccountRecycleFragment();
        f.setArguments(buildArguments(userId, username, ticketToken, phone, isUplinkReg,null));
        return f;
    }

    /**
     * This returns true whatever the user chooses, so back never leaves this page directly. Only
     * the confirm listener starts the login activity, forwarded from the current activity's
     * intent, and then finishes this activity.
     */
    @Override
    public boolean isBackHandled() {
//        consume back pressed event
        PassportUiUtils.showConfirmDialog(getActivity(),getString(R.string.passport_restart_register_prompt),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent loginIntent = PassportUiUtils.buildForwardIntent(getActivity(),
                                getActivity().getIntent(), "com.xiaomi.account.action.XIAOMI_ACCOUNT_LOGIN");
                        startActivity(loginIntent);
                        getActivity().finish();
                    }
                });

        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the strings stay null and uplinkReg stays false, and onCreateView then
        // passes a null name and ID into its format strings.
        Bundle args = getArguments();
        if (args != null) {
            userId = args.getString(EXTRA_USER_ID);
            username = args.getString(EXTRA_USERNAME);
            ticketToken = args.getString(EXTRA_TICKET_TOKEN);
            phone = args.getString(EXTRA_PHONE);
            uplinkReg = args.getBoolean(EXTRA_IS_UPLINK_REG);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(showSkipLogin ? R.layout.passport_miui_provision_account_recycle : R.layout.passport_account_recycle, container, false);

            avatarView = view.findViewById(R.id.avatar);

            userNameView = view.findViewById(R.id.user_name);
            userIdView =  view.findViewById(R.id.user_id);

            confirmButton = view.findViewById(R.id.btn_confirm_account);
            regButton =  view.findViewById(R.id.btn_reg_account);

        userNameView.setText(getString(R.string.passport_registered_phone_user_name,username));
        userIdView.setText(getString(R.string.passport_registered_phone_user_ID,userId));
        avatarView.setImageBitmap(PassportUiUtils.createAvatarBitmap(getActivity(),userId));

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMessage("recycled_page_click_login_btn", uplinkReg);
                // The intent is limited to this app's package. Extras are layered in order: the
                // activity's intent first, then this fragment's arguments, which override matching
                // keys, then the registered_but_not_recycled_phone flag. The activity starts the
                // intent, so the result for request code 256 goes to the activity's
                // onActivityResult, not this fragment's.
                Intent loginIntent = new Intent("com.xiaomi.account.action.XIAOMI_ACCOUNT_LOGIN");
                loginIntent.setPackage(getActivity().getPackageName());
                loginIntent.putExtras(getActivity().getIntent());
                loginIntent.putExtras(getArguments());
                loginIntent.putExtra("registered_but_not_recycled_phone",true);

                getActivity().startActivityForResult(loginIntent, 256);
            }
        });
        regButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMessage("recycled_page_click_reg_btn", uplinkReg);
                // This swaps in a RegisterRouter in the container that holds this fragment's view.
                // It passes the phone, ticket token, uplink flag and the full arguments, including
                // register_type_index.
                PassportUiUtils.replaceFragment(getActivity(), RegisterRouter.newInstance(phone,ticketToken, uplinkReg,getArguments()), false,
                        ((ViewGroup) getView().getParent()).getId());
            }
        });

        return view;
    }

}
