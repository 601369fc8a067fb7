/*
 * Queues JavaScript alert, confirm and prompt requests from widget web views and shows them one at
 * a time as AlertDialogs on the current widget activity. The static create methods only append a
 * record to a shared pending list. showDialog drops records whose view is no longer active and
 * shows the first live one. Each record holds the JsResult or JsPromptResult it must answer. Its
 * button, cancel and dismiss handlers settle that result and then call close, which clears the
 * view's dialog-showing flag and drops every reference. setResultToDefault gives the fallback
 * answer: cancel for prompt and confirm, confirm for alert.
 */
package com.neusoft.nems.widgetmanager.widget;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.neusoft.nems.widgetmanager.R;

import java.util.ArrayList;

public class WidgetJsDialog {
    private static final boolean LOG = false;
    private static final String TAG = "WidgetJsDialog";

    /**
     * Dialog kinds; the value picks the layout built in show and the fallback answer in
     * setResultToDefault.
     */
    private static final int C_TYPE_ALERT = 0;
    private static final int C_TYPE_CONFIRM = 1;
    private static final int C_TYPE_PROMPT = 2;

    /**
     * Static FIFO shared by all widget views: the create methods add at the tail, and showDialog
     * takes from index 0.
     */
    private static ArrayList<WidgetJsDialog> m_oPendingJsDialog = new ArrayList<WidgetJsDialog>();

    /**
     * close resets this to C_TYPE_ALERT and nulls both results, so any later setResultToDefault on
     * the same record sends nothing.
     */
    private int m_iType = C_TYPE_ALERT;
    private WidgetActivityBase m_oCurrentActivity = null;
    private WidgetViewBase m_oWidgetViewBase = null;
    private String m_sUrl = null;
    private String m_sMessage = null;
    private String m_sDefaultValue = null;
    private JsResult m_oResult = null;
    /**
     * Set only for prompt dialogs once the layout is inflated; the OK handler reads the entered
     * text from it.
     */
    private EditText m_oEditText = null;
    private JsPromptResult m_oJsPromptResult = null;

    /**
     * Casts the web view to WidgetViewBase, so callers must pass that subclass or a
     * ClassCastException is thrown; alert and confirm carry a JsResult, prompt a JsPromptResult,
     * and the other one is null.
     */
    private WidgetJsDialog(int iType,
            WebView oWebView,
            String sUrl,
            String sMessage,
            String sDefaultValue,
            JsResult oResult,
            JsPromptResult oJsPromptResult) {
        m_iType = iType;
        m_oWidgetViewBase = (WidgetViewBase)oWebView;
        m_sUrl = sUrl;
        m_sMessage = sMessage;
        m_sDefaultValue = sDefaultValue;

        m_oResult = oResult;

        m_oEditText = null;
        m_oJsPromptResult = oJsPromptResult;
    }


    /**
     * Only queues the dialog; ArrayList.add returns true, and the chrome client hands that back to
     * WebView to mark the alert as handled.
     */
    public static boolean createAlertDialog(WebView oWebView, String sUrl, String sMessage, JsResult oResult) {
        boolean bRet = m_oPendingJsDialog.add(new WidgetJsDialog(C_TYPE_ALERT, oWebView, sUrl, sMessage, null, oResult, null));
        return bRet;
    }


    public static boolean createConfirmDialog(WebView oWebView, String sUrl, String sMessage, JsResult oResult) {
        boolean bRet = m_oPendingJsDialog.add(new WidgetJsDialog(C_TYPE_CONFIRM, oWebView, sUrl, sMessage, null, oResult, null));
        return bRet;
    }


    /**
     * sDefaultValue is copied into the edit field when the dialog is shown.
     */
    public static boolean createPromptDialog(WebView oWebView, String sUrl, String sMessage, String sDefaultValue, JsPromptResult oJsPromptResult) {
        boolean bRet = m_oPendingJsDialog.add(new WidgetJsDialog(C_TYPE_PROMPT, oWebView, sUrl, sMessage, sDefaultValue, null, oJsPromptResult));
        return bRet;
    }


    /**
     * The loop repeats only to skip dead entries; it shows at most one dialog per call. Example:
     * queue [inactive, live, live] with a current activity: the inactive one is removed and
     * closed, the first live one is removed and shown, and the method returns true because one
     * entry is still pending.
     */
    public static boolean showDialog() {
        while (m_oPendingJsDialog != null && m_oPendingJsDialog.size() > 0) {
            WidgetJsDialog oWidgetJsDialog = m_oPendingJsDialog.get(0);
            // A null entry stops processing and stays at the head of the list.
            if (oWidgetJsDialog == null) {
                break;
            }

            // No answer is sent here: setResultToDefault would skip an inactive view anyway.
            if (!oWidgetJsDialog.isActive()) {
                m_oPendingJsDialog.remove(0);
                oWidgetJsDialog.close();
                continue;
            }

            // With no current activity the entry stays at the head until a later showDialog call.
            WidgetActivityBase oWidgetActivityBase = WidgetActivityBase.getCurrentActivity();
            if (oWidgetActivityBase != null) {
                m_oPendingJsDialog.remove(0);
                // show returns null when building or showing threw; the default answer is then
                // sent so the JavaScript call still gets a result.
                if (oWidgetJsDialog.show(oWidgetActivityBase) == null) {
                    Log.e(TAG, "showDialog Error|dialog show issue !");
                    oWidgetJsDialog.setResultToDefault();
                    oWidgetJsDialog.close();
                }
            }

            break;
        }

        boolean bRet = false;
        if (m_oPendingJsDialog != null && m_oPendingJsDialog.size() > 0) {
            bRet = true;
        }
        return bRet;
    }


    /**
     * Null-safe forward of the flag to the owning view.
     */
    private static void setDialogShowing(WidgetViewBase oWidgetViewBase, boolean bShowing) {
        if (oWidgetViewBase != null) {
            oWidgetViewBase.setDialogShowing(bShowing);
        }
    }


    /**
     * Clears the view's flag before dropping the view reference; afterwards isActive is false and
     * no result remains, so a second call, such as the dismiss that follows a button, does
     * nothing.
     */
    public void close() {
        setDialogShowing(m_oWidgetViewBase, false);
        m_iType = C_TYPE_ALERT;
        m_oCurrentActivity = null;
        m_oWidgetViewBase = null;
        m_sUrl = null;
        m_sMessage = null;
        m_sDefaultValue = null;
        m_oResult = null;
        m_oEditText = null;
        m_oJsPromptResult = null;
    }


    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }


    /**
     * False once close has run on this record or the owning view has been closed.
     */
    public boolean isActive() {
        boolean bRet = false;
        if (m_oWidgetViewBase != null) {
            bRet = m_oWidgetViewBase.isActive();
        }
        return bRet;
    }


    /**
     * Nothing is sent when the matching result is null or the view is inactive, which makes this a
     * no-op after close.
     */
    public void setResultToDefault() {
        if (C_TYPE_PROMPT == m_iType) {
            if (m_oJsPromptResult != null && isActive()) {
                m_oJsPromptResult.cancel();
            }
        } else if (C_TYPE_CONFIRM == m_iType) {
            if (m_oResult != null && isActive()) {
                m_oResult.cancel();
            }
        } else {
            if (m_oResult != null && isActive()) {
                m_oResult.confirm();
            }
        }
    }


    /**
     * Records the activity, builds the dialog for the type with the page URL as title, attaches
     * dismiss and key listeners, marks the view as showing a dialog and displays it; any exception
     * yields null.
     */
    private AlertDialog show(WidgetActivityBase oWidgetActivityBase) {
        AlertDialog oDialog = null;

        if (oWidgetActivityBase != null) {
            m_oCurrentActivity = oWidgetActivityBase;

            try {
                if (C_TYPE_PROMPT == m_iType) {
                    View oView = null;

                    LayoutInflater oInflater = LayoutInflater.from(m_oCurrentActivity);
                    if (oInflater != null) {
                        oView = oInflater.inflate(R.layout.js_prompt, null);
                        if (oView != null) {
                            TextView oTextView = (TextView)oView.findViewById(R.id.js_message);
                            if (oTextView != null) {
                                oTextView.setText(m_sMessage);
                            }

                            m_oEditText = (EditText)oView.findViewById(R.id.js_value);
                            if (m_oEditText != null) {
                                m_oEditText.setText(m_sDefaultValue);
                            }
                        }
                    }
                    // If inflation failed, oView is null and the dialog is built with no content
                    // view.
                    oDialog = (new AlertDialog.Builder(m_oCurrentActivity)).setTitle(m_sUrl).setView(oView).setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                String sValue = null;

                                // An empty field gives an empty string rather than null, so the
                                // prompt is confirmed with "".
                                if (m_oEditText != null) {
                                    Editable oEditable = m_oEditText.getText();
                                    if (oEditable != null) {
                                        sValue = oEditable.toString();
                                    }
                                }

                                // The result is read into a local once, so the null check and the
                                // confirm use the same reference.
                                JsPromptResult oJsPromptResult = m_oJsPromptResult;
                                if (oJsPromptResult != null && sValue != null && isActive()) {
                                    oJsPromptResult.confirm(sValue);
                                }

                                close();
                            }
                        }).setNegativeButton(android.R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                // The Cancel button and a back-key cancel both send the fallback
                                // answer, which is cancel for a prompt.
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    setResultToDefault();
                                    close();
                                }
                            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                                public void onCancel(DialogInterface dialog) {
                                    setResultToDefault();
                                    close();
                                }
                            }).create();
                } else if (C_TYPE_CONFIRM == m_iType) {
                    oDialog = (new AlertDialog.Builder(m_oCurrentActivity)).setTitle(m_sUrl).setMessage(m_sMessage).setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The result is confirmed before close clears m_oResult, so the
                                // dismiss that follows cannot also cancel it.
                                if (m_oResult != null) {
                                    m_oResult.confirm();
                                }
                                close();
                            }
                        }).setNegativeButton(android.R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    setResultToDefault();
                                    close();
                                }
                            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                                public void onCancel(DialogInterface dialog) {
                                    setResultToDefault();
                                    close();
                                }
                            }).create();
                } else {
                    // An alert is not cancelable, so the back key cannot close it; only OK, whose
                    // fallback answer is confirm.
                    oDialog = (new AlertDialog.Builder(m_oCurrentActivity)).setTitle(m_sUrl).setMessage(m_sMessage).setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                setResultToDefault();
                                close();
                            }
                        }).setCancelable(false).create();
                }

                if (oDialog != null) {
                    // Runs on every dismissal; after a button, close has already cleared the type
                    // and result, so this only answers dismissals with no button press.
                    oDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        public void onDismiss(DialogInterface arg0) {
                            setResultToDefault();
                            close();
                        }
                    });

                    // swallow the search and menu keys while the dialog is up
                    oDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            // Only search and menu are consumed; other keys, such as back, return
                            // false and keep their normal dialog handling.
                            boolean bRet = (KeyEvent.KEYCODE_SEARCH == keyCode) ? true : false;
                            if (bRet || KeyEvent.KEYCODE_MENU == keyCode) {
                                bRet = true;
                            }
                            return bRet;
                        }
                    });

                    // Set before show, so the view already reports a dialog while it is up; close
                    // clears it again.
                    setDialogShowing(m_oWidgetViewBase, true);

                    oDialog.show();
                }
            } catch(Exception ex) {
                // A null return makes showDialog send the default answer and call close, which
                // also clears the flag if it was already set.
                Log.e(TAG, "show Error|ex=" + ex);
                oDialog = null;
            }
        }

        return oDialog;
    }

}
