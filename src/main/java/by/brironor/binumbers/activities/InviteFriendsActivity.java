/*
 * Shows the player's Facebook friends in a list and sends an app request to the friend tapped.
 * onCreate reuses the session kept in Constants.currentSession when it is already open. Otherwise
 * connectToFB opens a new read session asking for friend access, and onActivityResult passes the
 * login result back to that session. Once the session reports an opened state, loadFriends fetches
 * the friends asynchronously and refills the adapter, and a row tap opens a requests dialog for
 * that friend. The status callback is registered on the shared session and removed again in
 * onDestroy.
 */
package by.brironor.binumbers.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import by.brironor.binumbers.R;
import by.brironor.binumbers.models.FBFriend;
import by.brironor.binumbers.preferences.Preferences;
import by.brironor.binumbers.utils.Constants;
import by.brironor.binumbers.utils.ImageLoader;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;

import java.util.ArrayList;
import java.util.List;

public class InviteFriendsActivity extends Activity {
    private TextView title;
    private TextView backButton;
    private ArrayAdapter<FBFriend> adapter;
    /**
     * Kept in a field so onDestroy can remove the same instance that was registered on the shared
     * session.
     */
    private Session.StatusCallback sessionStatusCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Phones are held in portrait; tablets keep free rotation.
        if (!getResources().getBoolean(R.bool.is_tablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Window features must be requested before setContentView adds content, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.invite_friends_layout);

        initViews();
        // setTheme uses title and backButton, so it must run after initViews has looked them up.
        setTheme();
        // Created before connectToFB is reached, because connectToFB registers this field on the
        // new session; a null field there would leave state changes unheard.
        sessionStatusCallback = new Session.StatusCallback() {
            @Override
            public void call(Session session, SessionState state, Exception exception) {
                onSessionStateChange(session, state, exception);
            }
        };
        // An already opened shared session goes straight to loading friends, with no login step.
        if (Constants.currentSession != null && Constants.currentSession.isOpened()) {
            loadFriends(Constants.currentSession);
        } else {
            connectToFB();
        }
    }

    private void initViews() {
        title = (TextView) findViewById(R.id.inviteText);
        backButton = (TextView) findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
        // Starts empty; loadFriends fills it once the friends request returns, and each row shows
        // a name and a picture.
        adapter = new ArrayAdapter<FBFriend>(this, R.layout.invite_friends_item, new ArrayList<FBFriend>()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled row when the list offers one, and inflates a new row only
                // otherwise.
                View view = convertView != null ? convertView
                        : getLayoutInflater().inflate(R.layout.invite_friends_item, parent, false);
                FBFriend friend = getItem(position);
                ((TextView) view.findViewById(R.id.friend_name)).setText(friend.name);
                ImageLoader.loadImage(getApplicationContext(), friend.imageURL,
                        (ImageView) view.findViewById(R.id.friend_picture));
                return view;
            }
        };
        ListView friendsList = (ListView) findViewById(R.id.friends_list);
        friendsList.setAdapter(adapter);
        friendsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                inviteFriend(adapter.getItem(position));
            }
        });
        // If the font asset can't be read, the error is only printed and the title keeps its
        // default typeface.
        try {
            Typeface font = Typeface.createFromAsset(getAssets(), "Comfortaa-Bold.ttf");
            title.setTypeface(font);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void setTheme() {
        boolean isDark = Preferences.getInstance().getIsDarkTheme(getApplicationContext());
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relative_layout);
        relativeLayout.setBackgroundResource(isDark ? R.drawable.main_background_dark : R.drawable.main_backgroung);
        if (isDark) {
            backButton.setBackgroundResource(R.drawable.back_button_dark_theme_selector);
            title.setBackgroundResource(R.drawable.how_to_play_dark_theme);
        } else {
            backButton.setBackgroundResource(R.drawable.back_button_selector);
            title.setBackgroundResource(R.drawable.how_to_play);
        }
        // Padding is set after the backgrounds because setting a background drawable can replace
        // the view's padding with the drawable's own.
        title.setPadding((int) getResources().getDimension(R.dimen.login_title_padding), 0, 0, 0);
    }

    /**
     * Always builds a fresh session and stores it in the shared field, replacing any earlier one.
     * The callback is added before openForRead so the open state reaches onSessionStateChange.
     * SUPPRESS_SSO makes login go through a web dialog instead of single sign-on.
     */
    public void connectToFB() {
        List<String> permissions = new ArrayList<String>();
        permissions.add("user_friends");
        Constants.currentSession = new Session.Builder(this).build();
        Constants.currentSession.addCallback(sessionStatusCallback);
        Session.OpenRequest openRequest = new Session.OpenRequest(this);
        openRequest.setLoginBehavior(SessionLoginBehavior.SUPPRESS_SSO);
        openRequest.setRequestCode(64206);
        openRequest.setPermissions(permissions);
        Constants.currentSession.openForRead(openRequest);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Constants.currentSession != null) {
            Constants.currentSession.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    private void onSessionStateChange(Session session, SessionState state, Exception exception) {
        // Events from any session other than the current shared one, and states that are not
        // opened, such as failed or closed, load nothing.
        if (session == Constants.currentSession && state.isOpened()) {
            loadFriends(session);
        }
    }

    private void loadFriends(Session session) {
        Request.newMyFriendsRequest(session, new Request.GraphUserListCallback() {
            @Override
            public void onCompleted(List<GraphUser> users, Response response) {
                // A null list leaves the shown friends unchanged. Otherwise the adapter is cleared
                // first, so a second load replaces the rows rather than duplicating them.
                if (users != null) {
                    adapter.clear();
                    for (GraphUser user : users) {
                        FBFriend friend = new FBFriend();
                        friend.id = user.getId();
                        friend.name = user.getName();
                        // The picture address is built from the user's id alone.
                        friend.imageURL = "https://graph.facebook.com/" + user.getId() + "/picture";
                        adapter.add(friend);
                    }
                }
            }
        }).executeAsync();
    }

    private void inviteFriend(FBFriend friend) {
        // The dialog targets exactly one friend, by id, with the invite text from resources.
        Bundle params = new Bundle();
        params.putString("message", getString(R.string.text_invite));
        params.putString("to", friend.id);

        WebDialog requestsDialog = (
                new WebDialog.RequestsDialogBuilder(this, Constants.currentSession, params))
                .setOnCompleteListener(new WebDialog.OnCompleteListener() {

                    @Override
                    public void onComplete(Bundle values, FacebookException error) {
                        // No error with a request id means the request was sent. No error without
                        // a request id, or a cancel exception, means the player dismissed the
                        // dialog. Any other error is reported as a failure.
                        if (error == null) {
                            if (values.getString("request") != null) {
                                Toast.makeText(getApplicationContext(), "Request sent", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getApplicationContext(), "Request cancelled", Toast.LENGTH_SHORT).show();
                            }
                        } else if (error instanceof FacebookOperationCanceledException) {
                            Toast.makeText(getApplicationContext(), "Request cancelled", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getApplicationContext(), "Error sending request", Toast.LENGTH_SHORT).show();
                        }
                    }

                }).build();
        requestsDialog.show();
    }

    @Override
    protected void onDestroy() {
        // The session outlives this screen in a static field, so the callback is removed to stop
        // it calling into a destroyed activity.
        if (Constants.currentSession != null) {
            Constants.currentSession.removeCallback(sessionStatusCallback);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closeActivity();
    }

    private void closeActivity() {
        finish();
        // The transition override follows finish so it applies to this screen's closing animation.
        overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
    }
}
