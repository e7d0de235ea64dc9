/*
 * Walks through registration and password recovery against the test server. SignUp1 collects id,
 * password and phone and returns them to IDLogin, which registers the member and logs in. SignUp2
 * asks the server for a code and confirms it under a countdown, and SignUp3 validates name, email,
 * gender, birth date and region. FindIdPasswd sends a reset mail for a member's email. Small
 * helpers type into views, click, pick an item in the latest list dialog and read the latest
 * toast.
 */
package com.elnera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.elnera.activity.lotto.PromotionList;
import com.elnera.sign_up.FindIdPasswd;
import com.elnera.sign_up.SignUp1;
import com.elnera.sign_up.SignUp2;
import com.elnera.sign_up.SignUp3;
import com.elnera.sign_up.Signup_Success;
import com.elnera.util.DBFileCopyUtil;
import com.elnera.util.DBHelper;
import com.elnera.util.ElneRa;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ElneRaServer;

public class SignUpTest extends ElneRaTest {

	@Before
	public void knowServer() {
		// These tests never log in, so the client's server address is set here. One test points it
		// elsewhere for a while and then sets it back.
		ElneRa.server = ElneRaServer.ADDRESS;
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/**
	 * Selects an item in the latest alert dialog's list, confirms with the positive button and
	 * runs the main looper, so the selection's handlers have run before the next assertion.
	 */
	private static void choose(int item) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(item);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Starts SignUp1 with the given intent and fills its id, password and phone fields, leaving
	 * the other controls as the screen opens them.
	 */
	private SignUp1 signUp1(Intent intent, String id, String pw, String phone) {
		SignUp1 s = start(SignUp1.class, intent);
		type(s, R.id.signup1_edit1, id);
		type(s, R.id.signup1_edit2, pw);
		type(s, R.id.signup1_edit3, phone);
		return s;
	}

	@Test
	public void signUpFromLoginRegistersAndLogsIn() throws Exception {
		IDLogin login = start(IDLogin.class, new Intent());
		// The sign-up button starts SignUp1 for a result, and that same intent is needed later to
		// deliver the result back.
		click(login, R.id.login_signup_bt);
		Intent asked = shadowOf(login).getNextStartedActivity();
		SignUp1 s = signUp1(asked, "newbie88", "abc123", "+85251234567");
		click(s, R.id.spinner);
		// Picking item 1 in the country list is what becomes national number 852 on the server.
		choose(1);
		click(s, R.id.complete);
		// SignUp1 only finishes with 1001 and the entered details. The member is created when
		// IDLogin receives that result, which then opens the promotion list.
		assertEquals(1001, shadowOf(s).getResultCode());
		shadowOf(login).receiveResult(asked, 1001, shadowOf(s).getResultIntent());
		assertTrue(follow(login) instanceof PromotionList);
		JSONObject m = server.members.get("newbie88");
		assertEquals("abc123", m.getString("member_password"));
		assertEquals("852", m.getString("member_national_no"));
		assertEquals("+85251234567", m.getString("member_cell_no"));
	}

	@Test
	public void idTakenMeanwhileIsRefusedByTheServer() throws Exception {
		IDLogin login = start(IDLogin.class, new Intent());
		click(login, R.id.login_signup_bt);
		Intent asked = shadowOf(login).getNextStartedActivity();
		SignUp1 s = signUp1(asked, "newbie88", "abc123", "13700000001");
		click(s, R.id.complete);
		// The id is taken on the server after SignUp1 checked it but before IDLogin registers, so
		// only the server can refuse it.
		server.members.put("newbie88", new JSONObject().put("member_id", "newbie88"));
		shadowOf(login).receiveResult(asked, 1001, shadowOf(s).getResultIntent());
		assertEquals(app.getString(R.string.toast_12), toast());
		// The refusal shows toast_12 and leaves the existing record without a password.
		assertFalse(server.members.get("newbie88").has("member_password"));
	}

	@Test
	public void takenIdBadPasswordBadPhoneOrUntickedTermsRegisterNothing() {
		// elnera01 already exists, so the id error text appears under the id field.
		SignUp1 s = signUp1(new Intent(), "elnera01", "abc123", "13700000001");
		click(s, R.id.complete);
		assertEquals(app.getString(R.string.err_idtxt2), text(s, R.id.signup1_txt1_3));
		type(s, R.id.signup1_edit1, "newbie88");
		// A letters-only password gets err_pwtxt1.
		type(s, R.id.signup1_edit2, "abcdef");
		click(s, R.id.complete);
		assertEquals(app.getString(R.string.err_pwtxt1), text(s, R.id.signup1_txt2_2));
		type(s, R.id.signup1_edit2, "abc123");
		// This number is refused with signup2_same_num. The next one, ten digits, fails with
		// signup2_txt10.
		type(s, R.id.signup1_edit3, "13800138000");
		click(s, R.id.complete);
		assertEquals(app.getString(R.string.signup2_same_num), toast());
		type(s, R.id.signup1_edit3, "5123456789");
		click(s, R.id.complete);
		assertEquals(app.getString(R.string.signup2_txt10), toast());
		type(s, R.id.signup1_edit3, "13700000001");
		// With a valid phone, clicking the second agreement box leaves the terms unaccepted, so
		// complete shows signip1_terms and the screen stays open.
		click(s, R.id.signup_agree2_check);
		click(s, R.id.complete);
		assertEquals(app.getString(R.string.signip1_terms), toast());
		assertFalse(s.isFinishing());
	}

	@Test
	public void termsLinksOpenTheTermsTheirTitlesName() throws Exception {
		// The terms texts come from the server data under service and private.
		JSONObject texts = server.data.getJSONObject("terms");
		SignUp1 s = start(SignUp1.class, new Intent());
		assertEquals(app.getString(R.string.signup_agree1), text(s, R.id.signup_agree1text));
		click(s, R.id.signup_agree1text);
		Activity terms = start(shadowOf(s).getNextStartedActivity());
		assertEquals(app.getString(R.string.title_terms), text(terms, R.id.topbar_title));
		assertEquals(texts.getString("service"), text(terms, R.id.terms_text));
		assertEquals(app.getString(R.string.signup_agree2), text(s, R.id.signup_agree2text));
		click(s, R.id.signup_agree2text);
		terms = start(shadowOf(s).getNextStartedActivity());
		assertEquals(app.getString(R.string.title_privacy), text(terms, R.id.topbar_title));
		assertEquals(texts.getString("private"), text(terms, R.id.terms_text));
	}

	private SignUp2 signUp2(String phone) {
		// SignUp2 gets id and password from the previous step; the phone is typed in and the code
		// button pressed.
		SignUp2 s = start(SignUp2.class, new Intent().putExtra("id", "newbie88").putExtra("passwd", "abc123"));
		type(s, R.id.signup2_edit1, phone);
		click(s, R.id.signup2_txt6);
		return s;
	}

	private String issued(String seq) throws Exception {
		// Returns the certification code the server issued for request seq, read straight from its
		// data.
		return server.data.getJSONObject("certifications").getJSONObject(seq).getString("certify_no");
	}

	@Test
	public void signUp2ConfirmsTheCodeTheUserTypes() throws Exception {
		SignUp2 s = signUp2("13700000001");
		// The code field starts empty, so the user has to type the code.
		assertEquals("", text(s, R.id.signup2_edit2));
		type(s, R.id.signup2_edit2, issued("1"));
		// Two seconds after the request, the countdown reads 00:59.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("00:59" + app.getString(R.string.signup2_txt8), text(s, R.id.signup2_txt8));
		click(s, R.id.signup2_next);
		Intent next = shadowOf(s).getNextStartedActivity();
		assertEquals(SignUp3.class.getName(), next.getComponent().getClassName());
		assertEquals("13700000001", next.getStringExtra("phone"));
		// Next carries the phone on to SignUp3 and marks certification 1 as confirmed on the
		// server.
		assertTrue(server.data.getJSONObject("certifications").getJSONObject("1").getBoolean("confirmed"));
	}

	@Test
	public void registeredNumberWrongCodeOrTimeOutGoNoFurther() throws Exception {
		SignUp2 s = signUp2("13800138000");
		// An already registered number is refused before any certification request reaches the
		// server.
		assertEquals(app.getString(R.string.signup2_same_num), toast());
		assertFalse(server.data.has("certifications"));
		type(s, R.id.signup2_edit1, "13700000001");
		click(s, R.id.signup2_txt6);
		// Whatever the issued code is, the typed one differs from it: 1111, or 2222 if the code
		// happens to be 1111.
		type(s, R.id.signup2_edit2, issued("1").equals("1111") ? "2222" : "1111");
		click(s, R.id.signup2_next);
		assertEquals(app.getString(R.string.signup2_txt13), toast());
		assertFalse(server.data.getJSONObject("certifications").getJSONObject("1").has("confirmed"));
		// A new code is requested, and 62 seconds of idling run past the countdown. That shows
		// signup2_txt14, hides the timer and leaves next without effect.
		click(s, R.id.signup2_txt6);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(62));
		assertEquals(app.getString(R.string.signup2_txt14), toast());
		assertFalse(s.findViewById(R.id.signup2_txt8).isShown());
		click(s, R.id.signup2_next);
		assertNull(shadowOf(s).getNextStartedActivity());
	}

	private SignUp3 signUp3() {
		// Starts SignUp3 with the details the earlier steps pass on, national number 86 included.
		return start(SignUp3.class, new Intent().putExtra("id", "newbie88").putExtra("passwd", "abc123")
				.putExtra("phone", "13700000001").putExtra("nationalnumber", "86"));
	}

	@Test
	public void signUp3ReturnsAllItsDetails() throws Exception {
		// Copies the SQLite database into place, so the region lists and the DBHelper below read
		// the same city data.
		DBFileCopyUtil.copySQLiteDB(app);
		SignUp3 s = signUp3();
		type(s, R.id.sign3_edit1, "ZhangSan");
		// Moving focus from the name field to the email field is what checks the name, as the next
		// test shows with a bad name.
		s.findViewById(R.id.sign3_edit1).requestFocus();
		s.findViewById(R.id.sign3_edit2).requestFocus();
		type(s, R.id.sign3_edit2, "liwei@example.com");
		// Item 1 of the gender list is returned as gend 0253.
		click(s, R.id.signup3_gender_bt);
		choose(1);
		click(s, R.id.sign3_birth);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so month 4 is May and the result reads 1990-05-20.
		date.updateDate(1990, 4, 20);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		click(s, R.id.signup3_address1);
		// Region item 2, then city item 1 of that region; the expected ids are read by the same
		// indexes from the database.
		choose(2);
		click(s, R.id.signup3_address2);
		choose(1);
		click(s, R.id.signup3_next);
		// This first email is refused with err_sign3_emailcheck, and the screen stays open.
		assertEquals(app.getString(R.string.err_sign3_emailcheck), toast());
		assertFalse(s.isFinishing());
		type(s, R.id.sign3_edit2, "zhang@example.com");
		// An address the request cannot connect to makes it fail with toast_06, and the screen
		// stays open. The real address is restored next.
		ElneRa.server = "http://127.0.0.1:1";
		click(s, R.id.signup3_next);
		assertEquals(app.getString(R.string.toast_06), toast());
		assertFalse(s.isFinishing());
		ElneRa.server = ElneRaServer.ADDRESS;
		click(s, R.id.signup3_next);
		// Success finishes with 1003 and every detail as an extra, under the keys regin, city,
		// name, email, gend and bir.
		assertEquals(1003, shadowOf(s).getResultCode());
		Intent r = shadowOf(s).getResultIntent();
		DBHelper city = new DBHelper(app, "city", 1);
		String region = city.getCastleList().get(2).getId();
		assertEquals(region, r.getStringExtra("regin"));
		assertEquals(city.getAreaList(region).get(1).getId(), r.getStringExtra("city"));
		assertEquals("ZhangSan", r.getStringExtra("name"));
		assertEquals("zhang@example.com", r.getStringExtra("email"));
		assertEquals("0253", r.getStringExtra("gend"));
		assertEquals("1990-05-20", r.getStringExtra("bir"));
	}

	@Test
	public void signUp3NamesItsMissingOrWrongDetail() {
		SignUp3 s = signUp3();
		// A name containing a digit gets err_sign3_txt1_3 as soon as focus leaves the field.
		type(s, R.id.sign3_edit1, "Zhang3");
		s.findViewById(R.id.sign3_edit1).requestFocus();
		s.findViewById(R.id.sign3_edit2).requestFocus();
		assertEquals(app.getString(R.string.err_sign3_txt1_3), toast());
		type(s, R.id.sign3_edit2, "zhang@");
		// A malformed email is reported first. Once it is valid, err_sign3_txt1_1 is shown instead
		// and the screen still stays open.
		click(s, R.id.signup3_next);
		assertEquals(app.getString(R.string.err_sign3_txt2), toast());
		type(s, R.id.sign3_edit2, "zhang@example.com");
		click(s, R.id.signup3_next);
		assertEquals(app.getString(R.string.err_sign3_txt1_1), toast());
		assertFalse(s.isFinishing());
	}

	@Test
	public void signupSuccessShowsItsTextAndCloses() {
		Signup_Success s = start(Signup_Success.class, new Intent());
		assertEquals(app.getString(R.string.signup_succes), text(s, R.id.login_success_tv1));
		click(s, R.id.login_success_closebt);
		assertTrue(s.isFinishing());
	}

	@Test
	public void memberEmailStartsThePasswordReset() throws Exception {
		IDLogin login = start(IDLogin.class, new Intent());
		assertEquals(app.getString(R.string.login_forgotidpw), text(login, R.id.text_find_pw));
		// The forgot link opens the recovery screen.
		click(login, R.id.text_find_pw);
		Activity f = follow(login);
		assertEquals(app.getString(R.string.find_id_pw_txt), text(f, R.id.textview1));
		type(f, R.id.find_edit1, "liwei@example.com");
		// A member's email finishes the screen with find_id_pw_toast and records a reset mail for
		// that member on the server.
		click(f, R.id.find_next);
		waitFor(f::isFinishing);
		assertEquals(app.getString(R.string.find_id_pw_toast), toast());
		assertEquals("elnera01", server.data.getJSONArray("mails").getJSONObject(0).getString("member_id"));
	}

	@Test
	public void malformedOrUnknownEmailShowsItsMessage() {
		FindIdPasswd f = start(FindIdPasswd.class, new Intent());
		// The same email format message as SignUp3, err_sign3_txt2, applies here.
		type(f, R.id.find_edit1, "liwei@");
		click(f, R.id.find_next);
		assertEquals(app.getString(R.string.err_sign3_txt2), toast());
		// An unknown email shows its toast once the server answers, keeps the screen open and
		// sends no mail.
		type(f, R.id.find_edit1, "nobody@example.com");
		click(f, R.id.find_next);
		waitFor(() -> app.getString(R.string.find_id_pw_dinnine_toast).equals(toast()));
		assertFalse(f.isFinishing());
		assertFalse(server.data.has("mails"));
	}
}
