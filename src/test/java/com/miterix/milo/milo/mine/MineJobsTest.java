/*
 * Robolectric tests for the profile screens of this package, each run against a BackendServer
 * started fresh in setUp and stopped in tearDown. setUp logs a user in on the server and stores
 * that login on the device, and the JSON object `me` it gets back is what the tests read to see
 * what the server saved. `saved()` reads the locally persisted copy of the same profile. Each test
 * starts its screens through `start`, so tearDown can close all of them. It then drives taps, date
 * pickers and file picks through the shared helpers at the end and checks the intents the screens
 * fire.
 */
package com.miterix.milo.milo.mine;

import static com.miterix.milo.TestSupport.resetTapGuard;
import static com.miterix.milo.TestSupport.startSdks;
import static com.miterix.milo.TestSupport.storeLogin;
import static com.miterix.milo.TestSupport.text;
import static com.miterix.milo.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.miterix.milo.common.user.AppConfig;
import com.miterix.milo.common.user.UserInfoBean;
import com.miterix.milo.common.user.UserManager;
import com.miterix.milo.common.user.UserSession;
import com.miterix.milo.milo.R;
import com.miterix.milo.milo.buyvip.PhotoListActivity;
import com.miterix.milo.milo.home.HomeActivity;
import com.miterix.milo.milo.mine.data.MiloSecretPicBean;
import com.miterix.milo.milo.mine.edit.EditAlbumActivity;
import com.miterix.milo.milo.mine.edit.EditBioActivity;
import com.miterix.milo.milo.mine.edit.EditNameActivity;
import com.miterix.milo.milo.mine.edit.EditSecretActivity;
import com.miterix.milo.milo.mine.edit.EditUserInfoActivity;
import com.miterix.milo.milo.mine.edit.LanguageSelectActivity;
import com.miterix.milo.milo.mine.widget.SecretPicAdapter;
import com.miterix.milo.milo.permission.PermissionConstants;
import com.miterix.milo.milo.widget.datepicker.CustomDatePicker;

import io.agora.openlive.activities.LiveActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import standin.backend.BackendServer;

/**
 * The profile jobs of mine/: the Me tab, profile pages (like, chat, call), the editors with the picker and the
 * upload, language, About and the player, against the backend stand-in. The test plays the device: it answers the
 * system picker with a file and gives the video frame a picked clip has.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MineJobsTest {
    /**
     * Application from startSdks; it is the context for every intent built here and the target of
     * the permission grants.
     */
    Application app;
    BackendServer server;
    JsonObject me;
    /**
     * Every controller made by start is added here so tearDown can pause, stop and destroy it
     * after the test.
     */
    final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() {
        resetTapGuard();
        app = startSdks();
        server = BackendServer.start();
        // The user object the server store returns for this login; tests change it before opening
        // a screen and read it afterwards to see what a screen sent.
        me = server.store.login("mine-test", AppConfig.getAppId());
        // Stores the login on the device so the screens under test find a logged-in user with this
        // profile.
        storeLogin(me);
        // Storage permissions are granted up front so the avatar, album and secret pickers open
        // without a permission request in between.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
        // Language tests change the default locale, so it is put back to US for the next test.
        Locale.setDefault(Locale.US);
        // Each controller was taken through setup in start, so pause, stop and destroy here is the
        // matching reverse order.
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Profile as UserManager persisted it on the device, as opposed to `me`, which is the server's
     * copy.
     */
    UserInfoBean saved() {
        return UserManager.loadRegisterBean(app).userInfo;
    }

    @Test
    public void meTabShowsTheRefreshedProfileAndOpensItsEntries() {
        me.addProperty("nickname", "Ravi");
        // The nickname is stored locally before VIP and level are set, so those two exist only on
        // the server and the tab must fetch them.
        storeLogin(me);
        me.addProperty("vipStatus", 1);
        me.addProperty("level", 3);
        // Clearing the session lets the level wait below tell when the tab has loaded a fresh
        // profile.
        UserSession.mUserInfoBean = null;
        FragmentActivity host = start(FragmentActivity.class, null);
        MineFragment tab = new MineFragment();
        // commitNow attaches the fragment at once, so getView below is not null.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        View view = tab.getView();
        assertEquals("Ravi", text(view, R.id.tv_nickname));
        assertEquals("ID: " + me.get("id").getAsString(), text(view, R.id.tv_id));
        waitFor("VIP row", () -> view.findViewById(R.id.rl_coin).getVisibility() == View.VISIBLE);
        // Level 3 was set only on the server, so it shows up in the saved profile only after the
        // refresh has been persisted.
        waitFor("level", () -> UserSession.mUserInfoBean != null && saved().level == 3);

        // Each entry is tapped and then its started intent is taken with next, so each assertion
        // sees the intent of the tap just made.
        click(view.findViewById(R.id.rl_about));
        assertEquals(AboutActivity.class.getName(), next(host).getComponent().getClassName());
        click(view.findViewById(R.id.rl_vip_center));
        assertEquals("com.miterix.milo.milo.buyvip.VipCenterActivity", next(host).getComponent().getClassName());
        click(view.findViewById(R.id.rl_coin));
        assertEquals("com.miterix.milo.milo.buygold.PurchaseActivity", next(host).getComponent().getClassName());
        click(view.findViewById(R.id.iv_edit));
        Intent personal = next(host);
        assertEquals(PersonalActivity.class.getName(), personal.getComponent().getClassName());
        assertEquals(me.get("userId").getAsString(), personal.getStringExtra("userId"));
        // The Me tab opens the user's own page, so the editable flag must be true.
        assertTrue(personal.getBooleanExtra("canEdit", false));
    }

    @Test
    public void ownProfileShowsItsAlbumAndSecretsAndOpensTheEditorWithThem() {
        // Album and secret lists go into the server profile before the page opens; the
        // single-quoted JSON is accepted because Gson parses leniently here.
        me.add("albums", JsonParser.parseString("[{id:'1',url:'" + media("a1.png") + "'},{id:'2',url:'" + media("a2.png") + "'}]"));
        me.add("secrets", JsonParser.parseString("[{id:'3',url:'" + media("s1.png") + "'}]"));
        PersonalActivity page = personal(me.get("userId").getAsString(), true);
        assertEquals(me.get("nickname").getAsString(), text(page, R.id.tv_name));
        assertEquals(", 30", text(page, R.id.tv_age));
        // The album and secret counts come from a separate load after the page opens, so they are
        // polled.
        waitFor("lists", () -> "2".equals(text(page, R.id.tv_album_nums)) && "1".equals(text(page, R.id.tv_secret_nums)));

        click(page.findViewById(R.id.iv_edit));
        // The editor is opened for a result, so it appears in the for-result queue and not through
        // next.
        ShadowActivity.IntentForResult edit = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(EditUserInfoActivity.class.getName(), edit.intent.getComponent().getClassName());
        // The page passes the lists it already loaded to the editor as serializable extras: 2
        // album entries and 1 secret.
        assertEquals(2, ((List<?>) edit.intent.getSerializableExtra("albums")).size());
        assertEquals(1, ((List<?>) edit.intent.getSerializableExtra("secrets")).size());
    }

    @Test
    public void anchorProfileShowsDetailsAndStateAndSendsALikeAndOpensTheChat() {
        // A user that exists only in the server's store; the page is read-only because canEdit is
        // false.
        PersonalActivity page = personal("a20002", false);
        waitFor("detail", () -> "Priya".equals(text(page, R.id.tv_name)) && "Busy".equals(text(page, R.id.tv_online)));
        assertEquals(", 22", text(page, R.id.tv_age));
        assertEquals("ID:20002", text(page, R.id.tv_id));
        assertEquals("2", text(page, R.id.tv_album_nums));
        // The expected secret count is read from the store instead of being fixed.
        assertEquals(String.valueOf(server.store.user("a20002").getAsJsonArray("secrets").size()), text(page, R.id.tv_secret_nums));
        assertEquals(View.VISIBLE, page.findViewById(R.id.like_parent).getVisibility());

        click(page.findViewById(R.id.iv_like));
        // The like is checked through the event the server recorded on the logged-in user.
        waitFor("like reported", () -> String.valueOf(me.get("events")).contains("user_like_robot"));
        click(page.findViewById(R.id.iv_message));
        // The chat is opened by a URI whose targetId query parameter is the id without its leading
        // letter: "a20002" gives "20002".
        assertEquals("20002", next(page).getData().getQueryParameter("targetId"));
        click(page.findViewById(R.id.ll_secret_title));
        Intent list = next(page);
        assertEquals(PhotoListActivity.class.getName(), list.getComponent().getClassName());
        // The secrets list opened from the title must carry the store's first secret first.
        assertEquals(server.store.user("a20002").getAsJsonArray("secrets").get(0).getAsJsonObject().get("id").getAsString(),
                ((List<MiloSecretPicBean>) list.getSerializableExtra("secrets")).get(0).id);
    }

    @Test
    public void callButtonOfAnAnchorsPageStartsTheCallAndReportsIt() {
        // VIP status and media permissions are set before the page opens so the call button is
        // shown and tapping it does not stop at a permission request.
        me.addProperty("vipStatus", 1);
        storeLogin(me);
        shadowOf(app).grantPermissions(PermissionConstants.MEDIA_PERMISSIONS);
        PersonalActivity page = personal("a20002", false);
        waitFor("detail", () -> "Priya".equals(text(page, R.id.tv_name)));
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_btn).getVisibility());
        // The call price shown for this user is 70.
        assertEquals("70", text(page, R.id.tv_call_me_price));
        click(page.findViewById(R.id.iv_video));
        ShadowActivity.IntentForResult call = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(LiveActivity.class.getName(), call.intent.getComponent().getClassName());
        // The extra key is checked as spelled in the intent.
        assertEquals("20002", call.intent.getStringExtra("ohterVsId"));
        waitFor("call reported", () -> String.valueOf(me.get("events")).contains("details_page_call"));
    }

    @Test
    public void aboutShowsTheVersionAndOpensAgreementPrivacyAndTheTestScreen() {
        AboutActivity about = start(AboutActivity.class, null);
        // The version line joins a fixed label with the app version.
        assertEquals("Current Version 1.0.0", text(about, R.id.tv_version));
        assertEquals("About", text(about, R.id.tv_center));
        click(about.findViewById(R.id.rl_user_agreement));
        // Agreement and privacy both open the same web view screen, told apart only by the
        // webview_url extra.
        assertEquals(AppConfig.getAgreementUrl(), next(about).getStringExtra("webview_url"));
        click(about.findViewById(R.id.rl_user_privacy));
        assertEquals(AppConfig.getPrivacyUrl(), next(about).getStringExtra("webview_url"));
        click(about.findViewById(R.id.button_test));
        Intent test = next(about);
        assertEquals(TestActivity.class.getName(), test.getComponent().getClassName());
        // The test screen is started with the intent About sent, and must not finish on its own.
        assertFalse(start(TestActivity.class, test).isFinishing());
    }

    @Test
    public void playerShowsTheVideoAndLeavesWithoutOne() {
        // The extra keys are the ones the player reads, spelled as given.
        Intent intent = new Intent(app, PlayerActivity.class).putExtra("videoUrl", media("video.mp4"))
                .putExtra("coverUrl", media("cover.png")).putExtra("isUnLcok", true);
        PlayerActivity player = start(PlayerActivity.class, intent);
        assertFalse(player.isFinishing());
        // With a video URL the player adds the playback view as the first child of its parent
        // layout.
        assertTrue(((ViewGroup) player.findViewById(R.id.parent)).getChildAt(0) instanceof PlayerView);

        // Without a videoUrl extra the player finishes at once and shows a toast.
        PlayerActivity none = start(PlayerActivity.class, new Intent(app, PlayerActivity.class));
        assertTrue(none.isFinishing());
        assertEquals("player error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chosenLanguageIsSavedAndHomeRestartsInIt() {
        LanguageSelectActivity screen = start(LanguageSelectActivity.class, null);
        // The third language row saves "te" on the device and on the server.
        click(screen.findViewById(R.id.rl_language_3));
        waitFor("saved", () -> "te".equals(saved().lang));
        assertEquals("te", me.get("lang").getAsString());
        assertHomeIn(screen, "te");
    }

    @Test
    @Config(qualifiers = "ar")
    public void arabicDeviceSavesArabicAtOnceAndHomeRestartsInIt() {
        LanguageSelectActivity screen = start(LanguageSelectActivity.class, null);
        // On an Arabic device the language list is hidden and Arabic is saved without a tap.
        assertEquals(View.GONE, screen.findViewById(R.id.parent).getVisibility());
        waitFor("saved", () -> "ar".equals(saved().lang));
        assertHomeIn(screen, "ar");
    }

    /**
     * Checks the restart after a language change: Home opened as a new, cleared task, the app's
     * first configured locale set to the language, and the language screen finishing.
     */
    void assertHomeIn(Activity screen, String language) {
        Intent home = next(screen);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The flags must be exactly these two, with no others set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, home.getFlags());
        assertEquals(language, app.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void onboardingOpenedByIntentUploadsTheAvatarSavesTheProfileAndGoesHome() throws Exception {
        // With no intent, start builds a plain one, so the onboarding screen runs without extras.
        FillUserInfoActivity fill = start(FillUserInfoActivity.class, null);
        click(fill.findViewById(R.id.tv_female));
        // The picker takes month and day as given: 2000, 5, 6 is shown day first as "06/05/2000"
        // and saved as "2000-05-06".
        pickDate(fill.findViewById(R.id.tv_birthday), 2000, 5, 6);
        assertEquals("06/05/2000", text(fill, R.id.tv_birthday));
        ((EditText) fill.findViewById(R.id.et_nickname)).setText("Meera");
        click(fill.findViewById(R.id.iv_avatar));
        byte[] photo = "onboarding photo".getBytes();
        pick(fill, "face.png", photo);
        click(fill.findViewById(R.id.tv_next));

        // Saving runs in the background, so the test waits for any started activity before next
        // takes it.
        waitFor("home", () -> shadowOf(fill).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), next(fill).getComponent().getClassName());
        assertEquals("Meera", me.get("nickname").getAsString());
        // Choosing female is sent as sex 0.
        assertEquals(0, me.get("sex").getAsInt());
        assertEquals("2000-05-06", me.get("birthday").getAsString());
        // The saved age is the number of full years from the birthday to today, worked out as
        // ageOn does it.
        assertEquals(ageOn(2000, 5, 6), me.get("age").getAsString());
        // The avatar URL must point to media holding exactly the picked bytes.
        assertUploaded(photo, me.get("headImg").getAsString());
        assertEquals(me.get("headImg").getAsString(), saved().headImg);
        assertEquals("Meera", saved().nickname);
    }

    @Test
    public void pickedAvatarIsUploadedAndSaved() throws Exception {
        EditUserInfoActivity edit = start(EditUserInfoActivity.class, null);
        click(edit.findViewById(R.id.rel_profile));
        byte[] photo = "new avatar".getBytes();
        pick(edit, "avatar.png", photo);
        // The avatar is uploaded under a name starting with "headimg_" in the server's media path.
        waitFor("saved avatar", () -> saved().headImg.startsWith(server.baseUrl() + "media/headimg_"));
        assertEquals(saved().headImg, me.get("headImg").getAsString());
        assertUploaded(photo, saved().headImg);
        // After a save the editor sets RESULT_OK for whoever opened it.
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
    }

    @Test
    public void birthdayFromTheDatePickerSetsTheAgeShownAndIsSaved() {
        EditUserInfoActivity edit = start(EditUserInfoActivity.class, null);
        // Before any change the editor shows the age for a birthday of 1 January 1995, which comes
        // from the stored profile.
        assertEquals(ageOn(1995, 1, 1), text(edit, R.id.tv_age));
        pickDate(edit.findViewById(R.id.rel_age), 2000, 5, 6);
        assertEquals(ageOn(2000, 5, 6), text(edit, R.id.tv_age));
        // The new birthday is saved in year-month-day form both on the device and on the server.
        waitFor("saved", () -> "2000-05-06".equals(saved().birthday));
        assertEquals("2000-05-06", me.get("birthday").getAsString());
        assertEquals(ageOn(2000, 5, 6), me.get("age").getAsString());
        assertEquals(ageOn(2000, 5, 6), text(edit, R.id.tv_age));
    }

    @Test
    public void newNicknameReachesTheEditorAndTheProfilePageThatOpenedIt() {
        PersonalActivity page = personal(me.get("userId").getAsString(), true);
        click(page.findViewById(R.id.iv_edit));
        ShadowActivity.IntentForResult opened = shadowOf(page).getNextStartedActivityForResult();
        // The editor is started with the intent the page sent, so it has the page's extras.
        EditUserInfoActivity edit = start(EditUserInfoActivity.class, opened.intent);
        click(edit.findViewById(R.id.rel_nickname));
        EditNameActivity name = start(EditNameActivity.class, next(edit));
        ((EditText) name.findViewById(R.id.et_nickname)).setText("Meera");
        click(name.findViewById(R.id.tv_save));
        // The name editor finishes once the save has gone through, so its finishing marks that the
        // save is done.
        waitFor("saved", () -> name.isFinishing());
        assertEquals("Meera", me.get("nickname").getAsString());
        assertEquals("Meera", saved().nickname);
        // The user info editor shows the new name after the name editor returns.
        assertEquals("Meera", text(edit, R.id.tv_nickname));

        click(edit.findViewById(R.id.iv_back));
        assertTrue(edit.isFinishing());
        // Robolectric does not hand a finished activity's result to its caller, so the editor's
        // code and data are passed to the page here.
        shadowOf(page).receiveResult(opened.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("Meera", text(page, R.id.tv_name));
        assertEquals("Meera", text(page, R.id.tv_center));
        // a saved edit that comes back as done keeps the new name on the page
        shadowOf(page).receiveResult(opened.intent, Activity.RESULT_OK, null);
        assertEquals("Meera", text(page, R.id.tv_name));
    }

    @Test
    public void bioEditorOpenedByIntentSavesTheBio() {
        EditBioActivity bio = start(EditBioActivity.class, null);
        ((EditText) bio.findViewById(R.id.et_aboutme)).setText("Hello there");
        click(bio.findViewById(R.id.tv_save));
        // The bio is kept in the extendInfo field of the profile.
        waitFor("saved", () -> "Hello there".equals(saved().extendInfo));
        assertEquals("Hello there", me.get("extendInfo").getAsString());
        assertTrue(bio.isFinishing());
    }

    @Test
    public void albumSlotIsAddedReplacedAndDeletedThroughThePickerAndUpload() throws Exception {
        EditAlbumActivity album = start(EditAlbumActivity.class, null);
        // The album grid always has six slots, filled or placeholder.
        waitFor("slots", () -> album.adapter.getData().size() == 6);
        byte[] first = "first photo".getBytes();
        // The first tap is made without the click helper; it still opens the picker, which pick
        // answers.
        slot(album.recyclerView, 1).performClick();
        pick(album, "first.png", first);
        // A slot gets its id only after the upload and the server save.
        waitFor("added", () -> album.covers.get(1).id != null);
        // The later checks read this same array, so they see the server change its contents in
        // place.
        JsonArray albums = me.getAsJsonArray("albums");
        assertEquals(1, albums.size());
        assertEquals(album.covers.get(1).id, albums.get(0).getAsJsonObject().get("id").getAsString());
        assertUploaded(first, album.covers.get(1).url);

        String firstId = album.covers.get(1).id;
        // Tapping a filled slot opens the picker again, and the picked file replaces that slot's
        // picture.
        click(slot(album.recyclerView, 1));
        byte[] second = "second photo".getBytes();
        pick(album, "second.png", second);
        // A replace gives the slot a new id while the server list still holds one entry.
        waitFor("replaced", () -> !firstId.equals(album.covers.get(1).id));
        assertEquals(1, albums.size());
        assertEquals(album.covers.get(1).url, albums.get(0).getAsJsonObject().get("url").getAsString());
        assertUploaded(second, album.covers.get(1).url);

        // The close button on a slot deletes it, and the slot goes back to the placeholder URL
        // while the grid keeps six slots.
        click(slot(album.recyclerView, 1).findViewById(R.id.iv_close));
        waitFor("deleted", () -> SecretPicAdapter.PLACEHOLDER_URL.equals(album.covers.get(1).url));
        assertEquals(0, albums.size());
        assertEquals(6, album.covers.size());
    }

    @Test
    public void secretPictureAndVideoAreAddedAndDeletedThroughThePickerAndUpload() throws Exception {
        EditSecretActivity secret = start(EditSecretActivity.class, null);
        // The secrets grid also starts with six slots.
        waitFor("slots", () -> secret.coverAdapter.getData().size() == 6);
        click(slot(secret.recyclerView, 0));
        byte[] photo = "secret photo".getBytes();
        pick(secret, "secret.png", photo);
        waitFor("photo added", () -> secret.covers.get(0).id != null);
        assertUploaded(photo, secret.covers.get(0).url);

        click(slot(secret.recyclerView, 1));
        // Maps the mp4 extension to video/mp4 so the picked clip is treated as a video.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4");
        Bitmap frame = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        File dir = new File(app.getCacheDir(), "picker"); // the picker keeps the clip as pick_<millis>.mp4 there
        // The copied clip's name holds the time of the pick, so a frame is registered for each
        // millisecond of the next three seconds: 3000 paths from now to now plus 2999.
        for (long t = System.currentTimeMillis(), end = t + 3000; t < end; t++) {
            ShadowMediaMetadataRetriever.addFrame(new File(dir, "pick_" + t + ".mp4").getAbsolutePath(), 1, frame);
        }
        byte[] clip = "secret clip".getBytes();
        pick(secret, "clip.mp4", clip);
        waitFor("video added", () -> secret.covers.get(1).id != null);
        JsonArray secrets = me.getAsJsonArray("secrets");
        assertEquals(2, secrets.size());
        JsonObject video = secrets.get(1).getAsJsonObject();
        // Video secrets have type 1 and keep the uploaded clip under videoAddress, apart from the
        // url the cover slot shows.
        assertEquals(1, video.get("type").getAsInt());
        assertUploaded(clip, video.get("videoAddress").getAsString());
        assertEquals(secret.covers.get(1).url, video.get("url").getAsString());
        assertTrue(secret.covers.get(1).isVideo());

        click(slot(secret.recyclerView, 0).findViewById(R.id.iv_close));
        // Deleting the photo in slot 0 moves the video up into slot 0.
        waitFor("deleted", () -> secret.covers.get(0).isVideo());
        assertEquals(1, secrets.size());
        // The server list is left with just the video entry, unchanged.
        assertEquals(video, secrets.get(0));
    }

    // ---------------------------------------------------------------------------------------------------------

    <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume; a null intent becomes a bare
        // intent for the class.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent == null ? new Intent(app, type) : intent).setup();
        started.add(controller);
        return controller.get();
    }

    PersonalActivity personal(String userId, boolean canEdit) {
        // A profile page needs the user id, whether it may be edited, and the app id of the user
        // shown.
        return start(PersonalActivity.class, new Intent(app, PersonalActivity.class).putExtra("userId", userId)
                .putExtra("canEdit", canEdit).putExtra("targetAppId", AppConfig.getAppId()));
    }

    String media(String name) {
        // Full URL of a file in the server's media path, such as baseUrl plus "media/a1.png".
        return server.baseUrl() + "media/" + name;
    }

    /**
     * Checks that a URL points into the server's media path and that the stored bytes there equal
     * the given ones.
     */
    void assertUploaded(byte[] data, String url) {
        assertTrue(url, url.startsWith(server.baseUrl() + "media/"));
        // The part after the media prefix is the store key: baseUrl plus "media/a1.png" gives
        // "a1.png".
        assertArrayEquals(data, server.store.media(url.substring((server.baseUrl() + "media/").length())));
    }

    static String ageOn(int year, int month, int day) {
        // Counts only full years, so a birthday whose day has not yet come this year counts one
        // year less.
        return String.valueOf(Period.between(LocalDate.of(year, month, day), LocalDate.now()).getYears());
    }

    /**
     * Opens the date popup by tapping the field, sets the date on its picker and confirms it.
     */
    void pickDate(View field, int year, int month, int day) {
        click(field);
        // The popup is not in the activity's view tree, so it is found as the application's latest
        // popup window.
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        ((CustomDatePicker) popup.findViewById(R.id.date_picker)).setDate(year, month, day);
        // The clock is moved on a second so the picker's posted updates run before the confirm
        // tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The confirm view must have a click listener, or performClick returns false and the test
        // fails.
        assertTrue(popup.findViewById(R.id.tv_define).performClick());
    }

    View slot(RecyclerView grid, int position) {
        // A RecyclerView binds no view holders until it is measured and laid out, so it is given a
        // 1080 by 1920 size first; without this the lookup below returns null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Takes the next intent started with startActivity from the activity and fails the test if
     * there is none.
     */
    static Intent next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) {
            fail("no activity started");
        }
        return intent;
    }

    void click(View view) {
        // The main looper clock is moved on a second before each tap, so delayed tasks posted
        // earlier run and taps are at least a second apart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(view.performClick());
        // Runs the work the tap posted, so the test sees its effect at once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the system picker the activity opened with a file of these bytes. */
    void pick(Activity activity, String name, byte[] data) throws Exception {
        // The picker must be the last activity started for a result, and it must ask with
        // GET_CONTENT.
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, asked.intent.getAction());
        // The bytes are written into a real file so the screen can read them from a file URI.
        File file = new File(app.getFilesDir(), name);
        Files.write(file.toPath(), data);
        // The same start is also queued as a plain started intent; it is dropped here so a later
        // next returns the intent of the screen itself.
        shadowOf(activity).getNextStartedActivity();
        // Returns the file to the screen as if the user had picked it.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }
}
