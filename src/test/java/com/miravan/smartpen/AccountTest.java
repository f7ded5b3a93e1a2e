/*
 * Drives the account screens end to end against the test server from AppTest, covering login,
 * remembered login, registration, password recovery, and password change with logout. Tests act
 * through type and click, then wait for the toast or activity start that follows the server round
 * trip. Most flows end by logging in with the resulting password, which shows the server kept it.
 */
package com.miravan.smartpen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.miravan.smartpen.account.GetKeyActivity;
import com.miravan.smartpen.account.LoginActivity;
import com.miravan.smartpen.account.NewUserActivity;
import com.miravan.smartpen.account.SetNewKeyActivity;
import com.miravan.smartpen.utility.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AccountTest extends AppTest {

	/**
	 * Fills both fields and presses login without waiting, so callers can check a refusal toast or
	 * that no activity started.
	 */
	private static LoginActivity loginAs(String name, String pwd) {
		LoginActivity login = login();
		type(login, R.id.Et_user_id, name);
		type(login, R.id.Et_user_key, pwd);
		click(login, R.id.LoginBt);
		return login;
	}

	private static MainActivity loggedIn(String name, String pwd) {
		LoginActivity login = loginAs(name, pwd);
		// peek leaves the started intent queued, so next() can still take it and check that it is
		// MainActivity.
		waitUntil("the main screen", () -> shadowOf(login).peekNextStartedActivity() != null);
		return next(login, MainActivity.class);
	}

	@Test
	public void loginOpensTheMainScreenOnlyWithTheRightPassword() throws Exception {
		// The password holds a slash, space, question mark, hash and percent sign, and the last
		// login passes only if these reach the server unchanged.
		account("login1", "se/cret 1?#%");
		LoginActivity empty = loginAs("login1", "");
		assertEquals("密码或账号不能为空", waitForToast("密码或账号不能为空"));
		assertNull(shadowOf(empty).getNextStartedActivity());

		LoginActivity wrong = loginAs("login1", "nope");
		waitForToast("用户名或密码不正确");
		assertNull(shadowOf(wrong).getNextStartedActivity());

		loggedIn("login1", "se/cret 1?#%");
		assertEquals("1", Constant.preferences.getString("loginState", "0"));
		assertEquals("login1", Constant.preferences.getString("login_name", ""));
		// the password is kept only when the user asks for it
		assertFalse(Constant.preferences.contains("login_key"));
	}

	@Test
	public void rememberedLoginFillsTheFieldsAndOpensTheMainScreenByItself() throws Exception {
		account("keeper", "secret2");
		LoginActivity first = login();
		type(first, R.id.Et_user_id, "keeper");
		type(first, R.id.Et_user_key, "secret2");
		((CheckBox) first.findViewById(R.id.cb_rememberkey)).setChecked(true);
		click(first, R.id.LoginBt);
		waitUntil("logged in", () -> shadowOf(first).peekNextStartedActivity() != null);
		next(first, MainActivity.class);

		LoginActivity again = login();
		assertEquals("keeper", ((EditText) again.findViewById(R.id.Et_user_id)).getText().toString());
		assertEquals("secret2", ((EditText) again.findViewById(R.id.Et_user_key)).getText().toString());
		// The fields are filled at creation, but the main screen starts only once idleFor advances
		// the looper by 1000 ms.
		assertNull(shadowOf(again).getNextStartedActivity());
		idleFor(1000);
		next(again, MainActivity.class);
	}

	@Test
	public void registerChecksTheFieldsThenSetsTheSecurityQuestion() throws Exception {
		NewUserActivity register = Robolectric.buildActivity(NewUserActivity.class).setup().get();
		// Each row gives the name, password, confirmation and the toast expected for that row.
		String[][] refused = { { "a", "123456", "123456", "用户名过短" }, { "ab!", "123456", "123456", "用户名不能包含特殊符号" },
				{ "新用户", "12345", "12345", "密码过短" }, { "新用户", "123456", "654321", "两次密码输入不一致" } };
		for (String[] r : refused) {
			type(register, R.id.Et_register_username, r[0]);
			type(register, R.id.Et_register_key, r[1]);
			type(register, R.id.Et_register_key_verify, r[2]);
			click(register, R.id.bt_next);
			assertEquals(r[3], waitForToast(r[3]));
		}
		// The loop left the fields at the last row ("新用户", "123456", "654321"), so only the
		// confirmation needs retyping.
		type(register, R.id.Et_register_key_verify, "123456");
		click(register, R.id.bt_next);
		waitUntil("the security question page", () -> shows(register.findViewById(R.id.title_main), "安全问题设置"));
		type(register, R.id.et_answer, "旺财");
		click(register, R.id.bt_next);
		waitUntil("registered", register::isFinishing);

		loggedIn("新用户", "123456");
	}

	@Test
	public void forgottenPasswordIsResetAfterTheRightAnswer() throws Exception {
		NewUserActivity register = Robolectric.buildActivity(NewUserActivity.class).setup().get();
		type(register, R.id.Et_register_username, "forgetful");
		type(register, R.id.Et_register_key, "oldpass");
		type(register, R.id.Et_register_key_verify, "oldpass");
		click(register, R.id.bt_next);
		waitUntil("the security question page", () -> shows(register.findViewById(R.id.title_main), "安全问题设置"));
		type(register, R.id.et, "你最爱的水果？");
		type(register, R.id.et_answer, "芒果");
		click(register, R.id.bt_next);
		waitUntil("registered", register::isFinishing);

		GetKeyActivity getKey = Robolectric.buildActivity(GetKeyActivity.class).setup().get();
		type(getKey, R.id.Et_user_id, "forgetful");
		click(getKey, R.id.bt_next_key);
		waitUntil("the question", () -> shows(getKey.findViewById(R.id.et), "你最爱的水果？"));
		type(getKey, R.id.et_answer, "苹果");
		click(getKey, R.id.bt_next_key);
		waitForToast("验证失败");
		type(getKey, R.id.et_answer, "芒果");
		click(getKey, R.id.bt_next_key);
		// findViewById is null until the new password page is shown, so its presence marks that
		// step.
		waitUntil("the new password page", () -> getKey.findViewById(R.id.New_Password) != null);
		type(getKey, R.id.New_Password, "newpass");
		type(getKey, R.id.New_Password_Verify, "newpass");
		click(getKey, R.id.bt_next_key);
		waitForToast("修改成功");
		assertTrue(getKey.isFinishing());

		loggedIn("forgetful", "newpass");
	}

	@Test
	public void changePasswordFromThePersonalPageThenLogOut() throws Exception {
		account("changer", "first1");
		MainActivity main = loggedIn("changer", "first1");
		click(main, R.id.navi_switcher_item_person);
		// The menu is the list beside the exit button on the personal page, and its first row
		// opens the password change.
		android.widget.ListView menu = (android.widget.ListView) ((android.view.View) main.findViewById(R.id.bt_exit).getParent())
				.findViewById(android.R.id.list);
		menu.performItemClick(null, 0, 0);
		SetNewKeyActivity change = next(main, SetNewKeyActivity.class);
		type(change, R.id.Old_Pwd, "first1");
		type(change, R.id.New_Pwd, "second2");
		type(change, R.id.New_Pwd_verify, "other22");
		click(change, R.id.bt_commit);
		// A mismatched confirmation gives a toast and leaves the screen open for the retry.
		waitForToast("请确保两次密码相同");
		type(change, R.id.New_Pwd_verify, "second2");
		click(change, R.id.bt_commit);
		waitUntil("changed", change::isFinishing);

		click(main, R.id.bt_exit);
		answerDialog(DialogInterface.BUTTON_POSITIVE);
		next(main, LoginActivity.class);
		assertTrue(main.isFinishing());
		assertEquals("0", Constant.preferences.getString("loginState", "1"));
		// The old password must now be refused: the login screen stays open and shows the failure
		// toast.
		assertFalse(loginAs("changer", "first1").isFinishing());
		waitForToast("用户名或密码不正确");
		loggedIn("changer", "second2");
	}
}
