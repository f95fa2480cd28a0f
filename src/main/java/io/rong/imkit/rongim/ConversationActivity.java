/*
 * Hosts the conversation screen by placing a NewConversationFragment in its container on first
 * creation.
 */
package io.rong.imkit.rongim;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import io.rong.imkit.R;

/**
 * The private chat screen: answers rong://<package>/conversation/<type>?targetId=&title= (RongIM.startConversation)
 * and shows that conversation.
 */
public class ConversationActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);
        // After a recreation the fragment manager restores the fragment itself, so it is added
        // only when there is no saved state, which avoids a second copy; commitNow adds it before
        // onCreate returns.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.conversation_container, new NewConversationFragment())
                    .commitNow();
        }
    }
}
