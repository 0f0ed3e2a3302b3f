/*
 * Robolectric tests of two screens. The first builds a Form from a FormData holding a section, a
 * list, a switch and a phone entry, then toggles the switch, opens the options, picks one or backs
 * out, and submits a phone value containing a letter. The second starts a Player with a name and a
 * URL, waits for its buffering percentage to leave 0%, and checks that completion finishes the
 * activity.
 */
package com.fenmeto.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** com.fenmeto.util's screens: the generic form and the video player. */
@RunWith(RobolectricTestRunner.class)
public class FormAndPlayerTest {

	@Test
	public void aFormShowsItsEntriesPicksOptionsTogglesSwitchesAndRefusesLettersInAPhone() throws Exception {
		// The form takes its title, button labels and entries from this object, passed as the
		// "data" extra.
		FormData data = new FormData();
		data.msFormTitle = "设置";
		data.msActionLabel = "保存";
		data.msCancelLabel = "返回";
		FormEntry phone = new FormEntry("电话", FormEntry.TYPE_PHONE, "13800138000", "手机号");
		FormEntry sound = new FormEntry("声音", FormEntry.TYPE_SWITCH, "0");
		// Row order fixes the positions used below: 0 is the section, 1 the city list (value 2, so
		// 上海), 2 the switch and 3 the phone.
		data.mFormEntries = new ArrayList<>(Arrays.asList(new FormEntry("账号", FormEntry.TYPE_SECTION),
				new FormEntry("城市", FormEntry.TYPE_LIST, "2", new ArrayList<>(Arrays.asList(new OptionEntry(1, "北京"), new OptionEntry(2, "上海")))),
				sound, phone));
		Form form = Robolectric.buildActivity(Form.class,
				new Intent(RuntimeEnvironment.getApplication(), Form.class).putExtra("data", data)).setup().get();
		assertEquals("设置", ((TextView) form.findViewById(R.id.lblTitle)).getText().toString());
		ListView entries = (ListView) form.findViewById(R.id.lstEntries);
		// The value label shows the chosen option's name, two spaces and a trailing mark.
		assertEquals("上海  \u3009", ((TextView) row(entries, 1).findViewById(R.id.lblValue)).getText().toString());

		// the switch row toggles; the list row shows its options, the chosen one ticked
		entries.performItemClick(row(entries, 2), 2, 2);
		// The toggled value is read back from the same FormEntry object that went into the extra,
		// moving from "0" to "1".
		assertEquals("1", sound.msValue);
		entries.performItemClick(row(entries, 1), 1, 1);
		// Opening the list row shows lstOptions and puts the entry's label in the title.
		ListView options = (ListView) form.findViewById(R.id.lstOptions);
		assertEquals(View.VISIBLE, options.getVisibility());
		assertEquals("城市", ((TextView) form.findViewById(R.id.lblTitle)).getText().toString());
		// Option 1 (上海, id 2) matches the entry's value, so only it gets the mark; option 0 gets
		// empty text.
		assertEquals("\u221A", ((TextView) row(options, 1).findViewById(R.id.txtSelected)).getText().toString());
		assertEquals("", ((TextView) row(options, 0).findViewById(R.id.txtSelected)).getText().toString());
		// picking an option takes it and returns to the entries
		options.performItemClick(row(options, 0), 0, 0);
		// Picking option 0 sets the value to 北京 and shows the entries again.
		assertEquals(View.VISIBLE, entries.getVisibility());
		assertEquals("北京  \u3009", ((TextView) row(entries, 1).findViewById(R.id.lblValue)).getText().toString());
		// back from the options returns to the entries too
		entries.performItemClick(row(entries, 1), 1, 1);
		// The options are reopened first so that btnBack has them to leave; the title goes back to
		// the form's own.
		form.findViewById(R.id.btnBack).performClick();
		assertEquals(View.VISIBLE, entries.getVisibility());
		assertEquals("设置", ((TextView) form.findViewById(R.id.lblTitle)).getText().toString());

		// a phone number with letters is refused
		phone.msValue = "1380013800a";
		// The value is changed on the entry object after the form is built, and the action
		// button's check still sees it: the refusal dialog names the entry's label.
		form.findViewById(R.id.btnAction).performClick();
		AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("电话 只能填写数字", shadowOf(refused).getMessage().toString());
	}

	@Test
	public void thePlayerShowsItsBufferingInLandscape() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Player.class).putExtra("name", "故宫")
				.putExtra("url", "http://127.0.0.1/videos/1.mp4");
		Player player = Robolectric.buildActivity(Player.class, intent).setup().get();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
		assertEquals("正在缓冲 故宫…", ((TextView) player.findViewById(R.id.txtLoading)).getText().toString());
		// while the stream is not ready, the percentage climbs
		TextView percent = (TextView) player.findViewById(R.id.txtPercent);
		// Up to 100 rounds of idling the main looper and sleeping 100 ms, stopping once the text
		// is no longer 0%.
		for (int i = 0; i < 100 && "0%".equals(percent.getText().toString()); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		int shown = Integer.parseInt(percent.getText().toString().replace("%", ""));
		// Any value strictly between 0 and 100 passes, because the exact percentage depends on
		// timing.
		assertTrue(shown > 0 && shown < 100);
		// the end of the video closes the player
		VideoView video = (VideoView) player.findViewById(R.id.videoview);
		// Calling the completion listener directly, with a null player, stands for the video
		// reaching its end.
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		assertTrue(player.isFinishing());
	}

	/**
	 * Builds a fresh row from the adapter rather than reading a laid-out child, so any position
	 * can be checked.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}
}
