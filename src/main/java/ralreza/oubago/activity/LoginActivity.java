/*
 * Runs a phone-number login screen: the user types an 11-digit number, asks the server for a
 * verification code, types the 4-digit code and logs in. Text watchers on the two fields turn the
 * code and login buttons on and off. Tapping the code button starts a 60-second countdown that the
 * Handler advances one message per second. When the countdown ends, the button offers a voice code
 * and later requests send type 1. A successful login stores the returned user id in AppRunningInfo
 * and closes the activity. Focus on either login tab swaps which of the two panels is shown.
 */
package ralreza.oubago.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.socks.library.KLog;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import ralreza.oubago.R;
import ralreza.oubago.application.AppRunningInfo;
import ralreza.oubago.application.oubago;
import ralreza.oubago.utils.EncryptUtil;
import ralreza.oubago.utils.JSONUtils;
import ralreza.oubago.utils.ToastUtils;
import ralreza.oubago.utils.VolleyUtils;

public class LoginActivity extends BaseActivity implements
        View.OnClickListener {
    private final String TAG = MainHomeActivity.class.getSimpleName();
    private RelativeLayout telephone_number_login, qr_code_login;
    private EditText phone_edit, code_edit;
    private Button code_btn, login_btn;
    private TextView tx1, tx2;
    private LinearLayout ly2, ly3;
    private View v1, v2;
    /**
     * Seconds left in the code-request countdown. Zero or less means no countdown is running,
     * which the phone watcher checks before it turns the code button back on.
     */
    private int leftTime = 0;
    /**
     * Sent as the "type" parameter of each code request. It starts at 0 and is set to 1 only when
     * a countdown reaches zero, and nothing here sets it back to 0.
     */
    private int Verificatfy_Type = 0; // 0文字 1语音
    /**
     * Delay in milliseconds between countdown ticks.
     */
    private static final int REFRESH_WAITING_TIME = 1000;
    private static final int MESSAGE_WAIT_ACTIVATE_CODE = 0x01;
    private static final int WAITING_ACTIVATE_CODE_MAX_TIME = 60;

    /**
     * Created with no looper argument while the activity is being built, so it handles messages on
     * the main thread and may touch views directly.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(
                Message msg) {
            switch (msg.what) {
                case MESSAGE_WAIT_ACTIVATE_CODE:
                    // The count is decremented before it is tested. onClick sets 60 and sends one
                    // message at once, so the label reads "59秒" right away and "1秒" about 58
                    // seconds later. The next tick brings the count to 0 and restores the button.
                    leftTime--;
                    if (leftTime > 0) {
                        code_btn.setEnabled(false);
                        // Each tick posts the next one, so only one chain of messages runs. A
                        // second chain cannot start while the count is above zero, because the
                        // button stays disabled.
                        mHandler.sendEmptyMessageDelayed(MESSAGE_WAIT_ACTIVATE_CODE, REFRESH_WAITING_TIME);
                        code_btn.setText("" + leftTime + "秒");
                        code_btn.setTextColor(getResources().getColorStateList(R.color.text_color_selector));
                    } else {
                        // After the first full countdown, further requests ask for a voice code
                        // and the button label says so.
                        Verificatfy_Type = 1;
                        code_btn.setText("语音验证码");
                        code_btn.setEnabled(true);
                        code_btn.setTextColor(Color.rgb(32, 148, 221));
                    }
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        init();
    }

    @Override
    protected void onDestroy() {
        // Drops any pending countdown tick, so the Handler does not update the button after the
        // activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Waits 300 ms after focus arrives, then asks the input method to show the keyboard for the
     * given field. The task runs on the Timer's own thread and cancels the Timer after its single
     * run, so the Timer thread does not linger.
     */
    private void keybordshow(final EditText editText) {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) editText
                        .getContext().getSystemService(
                                INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
                timer.cancel();
            }
        }, 300);
    }

    /**
     * Hides the soft keyboard for whatever window the given view is attached to. The view must
     * already be attached, since its window token is used.
     */
    public static void hideSystemKeyBoard(Context mcontext, View v) {
        InputMethodManager imm = (InputMethodManager) mcontext
                .getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Binds the views and wires the listeners. Both buttons start disabled, and only the text
     * watchers below can enable them.
     */
    private void init() {
        telephone_number_login = (RelativeLayout) findViewById(R.id.telephone_number_login);
        phone_edit = (EditText) findViewById(R.id.phone_edit);
        code_edit = (EditText) findViewById(R.id.code_edit);
        tx1 = (TextView) findViewById(R.id.tx1);
        tx2 = (TextView) findViewById(R.id.tx2);
        qr_code_login = (RelativeLayout) findViewById(R.id.qr_code_login);
        ly2 = (LinearLayout) findViewById(R.id.ly2);
        ly3 = (LinearLayout) findViewById(R.id.ly3);
        code_btn = (Button) findViewById(R.id.code_btn);
        code_btn.setEnabled(false);
        code_btn.setOnClickListener(this);
        login_btn = (Button) findViewById(R.id.login_btn);
        login_btn.setEnabled(false);
        login_btn.setOnClickListener(this);

        // Shows the keyboard when the phone field gains focus and hides it when focus leaves.
        phone_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                                public void onFocusChange(View v, boolean hasFocus) {
                                                    if (hasFocus) {
                                                        keybordshow(phone_edit);
                                                    } else {
                                                        hideSystemKeyBoard(LoginActivity.this, phone_edit);
                                                    }
                                                }
                                            }
        );

        code_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                               public void onFocusChange(View v, boolean hasFocus) {
                                                   if (hasFocus) {
                                                       keybordshow(code_edit);
                                                   } else {
                                                       hideSystemKeyBoard(LoginActivity.this, code_edit);
                                                   }
                                               }
                                           }
        );


        phone_edit.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Tests the full field length, not just the edited range. At exactly 11 characters
                // the code button is enabled, unless a countdown is running. The login button is
                // enabled too if the code field already holds 4 characters. Any other length
                // disables both buttons.
                if (phone_edit.getText().length() == 11) {
                    code_btn.requestFocus();
                    // Keeps the code button disabled during a running countdown, even when the
                    // number becomes valid again.
                    if (leftTime <= 0) {
                        code_btn.setTextColor(Color.rgb(32, 148, 221));
                        code_btn.setEnabled(true);
                    }
                    if (code_edit.getText().length() == 4) {
                        login_btn.setTextColor(Color.rgb(32, 148, 221));
                        login_btn.setEnabled(true);
                    }
                } else {
                    // A 10- or 12-character number disables both buttons, whatever the state of
                    // the code field.
                    code_btn.setTextColor(getResources().getColorStateList(R.color.text_color_selector));
                    code_btn.setEnabled(false);
                    login_btn.setTextColor(getResources().getColorStateList(R.color.text_color_selector));
                    login_btn.setEnabled(false);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        code_edit.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Login needs both conditions at once, a 4-character code and an 11-character
                // number. The check is repeated here so that either field can be finished last.
                if (code_edit.getText().length() == 4) {
                    if (phone_edit.getText().length() == 11) {
                        login_btn.setTextColor(Color.rgb(32, 148, 221));
                        // Moves focus to the login button once both fields are complete.
                        login_btn.requestFocus();
                        login_btn.setEnabled(true);
                    }
                } else {
                    login_btn.setTextColor(getResources().getColorStateList(R.color.text_color_selector));
                    login_btn.setEnabled(false);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Focus on the phone tab shows panel ly2, hides ly3 and highlights tx1 in yellow. The QR
        // tab listener below does the reverse. Losing focus changes nothing, so the last focused
        // tab stays shown.
        telephone_number_login.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                                            public void onFocusChange(View v, boolean hasFocus) {
                                                                if (hasFocus) {
                                                                    ly2.setVisibility(View.VISIBLE);
                                                                    ly3.setVisibility(View.GONE);
                                                                    tx1.setTextColor(Color.rgb(255, 240, 1));
                                                                    tx2.setTextColor(Color.rgb(254, 254, 254));
                                                                }
                                                            }
                                                        }

        );


        qr_code_login.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                                   public void onFocusChange(View v, boolean hasFocus) {
                                                       if (hasFocus) {
                                                           ly2.setVisibility(View.GONE);
                                                           ly3.setVisibility(View.VISIBLE);
                                                           tx1.setTextColor(Color.rgb(254, 254, 254));
                                                           tx2.setTextColor(Color.rgb(255, 240, 1));
                                                       }
                                                   }
                                               }

        );


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.code_btn:
                // Validates the number with VolleyUtils beyond the length check in the watcher. An
                // invalid number only shows a format toast, and no countdown starts.
                if (VolleyUtils.isRealMobilePhoneNumber(phone_edit.getText().toString())) {
                    // The countdown starts before the request is sent, so it runs whether the
                    // request succeeds, fails or errors.
                    leftTime = WAITING_ACTIVATE_CODE_MAX_TIME;
                    mHandler.sendEmptyMessage(MESSAGE_WAIT_ACTIVATE_CODE);
                    code_btn.setEnabled(false);
                    // Moves focus to the code field, which also brings up its keyboard through its
                    // focus listener.
                    code_edit.requestFocus();
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("phoneNumber", phone_edit.getText().toString());
                    String s = EncryptUtil.encryptDES(phone_edit.getText().toString(), "YOUR_KEY");
                    KLog.i(TAG, s);
                    try {
                        String s1 = EncryptUtil.decryptDES(s, "YOUR_KEY");
                        KLog.i(TAG, s1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Sends 0 for the first request and 1 after any countdown has finished.
                    params.put("type", "" + Verificatfy_Type);
                    // The progress dialog is dismissed in each of the three callbacks, so every
                    // outcome closes it.
                    showProgressDialog("");
                    VolleyUtils.executeStringPost("https://public.api.example/user/sendMobileCode.do", params, new VolleyUtils.stringPostListener() {
                        @Override
                        public void success(JSONObject s) {
                            dismissProgressDialog();
                            KLog.json(TAG, s.toString());
                            // Shows the server's "msg" field, or an empty string if the field is
                            // absent.
                            ToastUtils.show(getApplicationContext(), JSONUtils.getString(s, "msg", ""));
                        }

                        @Override
                        public void failure(JSONObject s) {
                            dismissProgressDialog();
                            KLog.json(TAG, s.toString());
                            ToastUtils.show(getApplicationContext(), JSONUtils.getString(s, "msg", ""));
                        }

                        @Override
                        public void error() {
                            dismissProgressDialog();
                            ToastUtils.show(getApplicationContext(), "请求异常");
                        }
                    });
                } else {
                    ToastUtils.show(getApplicationContext(), "号码格式不正确");
                }
                break;
            case R.id.login_btn:
                // Login sends the number and code as typed, plus the device id from the
                // application instance.
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("phoneNumber", phone_edit.getText().toString());
                params.put("code", code_edit.getText().toString());
                params.put("deviceId", oubago.getAppInstance().getDeviceId_2());
                showProgressDialog("");
                VolleyUtils.executeStringPost("https://public.api.example/user/login.do", params, new VolleyUtils.stringPostListener() {
                    @Override
                    public void success(JSONObject s) {
                        dismissProgressDialog();
                        KLog.json(TAG, s.toString());
                        ToastUtils.show(getApplicationContext(), JSONUtils.getString(s, "msg", ""));
                        // Reads "id" from the response's "data" object with a default of 0 and
                        // stores it as the current user. The activity then finishes and returns to
                        // whatever screen opened it.
                        AppRunningInfo.setUserId(JSONUtils.getInt(JSONUtils.getJSONObject(s, "data", null), "id", 0));
                        finish();
                    }

                    @Override
                    public void failure(JSONObject s) {
                        // A rejected login only shows the server message and keeps the screen
                        // open, so the user can correct the code and try again.
                        dismissProgressDialog();
                        KLog.json(TAG, s.toString());
                        ToastUtils.show(getApplicationContext(), JSONUtils.getString(s, "msg", ""));
                    }

                    @Override
                    public void error() {
                        // Network or request errors show a generic toast and leave both fields as
                        // they are.
                        dismissProgressDialog();
                        ToastUtils.show(getApplicationContext(), "请求异常");
                    }
                });
                break;
            default:
                break;
        }
    }
}
