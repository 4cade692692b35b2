/*
 * Sends SMS with send and delivery status reporting, and watches for incoming SMS from fixed
 * senders. sendMessage registers two receivers for the custom SMS_SEND_ACTIOIN and
 * SMS_DELIVERED_ACTION actions and hands matching PendingIntents to SmsManager. Each receiver
 * reports to OnMsgSendListener and unregisters itself after success or a generic failure. Incoming
 * text arrives through MsgBroadcastReceiver on SMS_RECEIVED, or through the MsgObserver from
 * getMsgObserver once it is registered on the content resolver. Once the broadcast path runs, the
 * observer is unregistered and isBroadcastReceiver makes it skip reporting.
 */
package com.obvalin.cmcc.ruralitys.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.util.Log;
import android.widget.Toast;

public class MessageUtils {
    private static MessageUtils instance = new MessageUtils();

    private SendBroadcastReceiver sendReceiver;
    private DeliveryBroadcastReceiver deliveryReceiver;

    private MsgBroadcastReceiver msgReceiver;
    private MsgObserver msgObserver;

    private OnMsgSendListener onMsgSendListener;
    private OnMsgReceiverListener onMsgReceiverListener;

    /**
     * Set when MsgBroadcastReceiver runs; MsgObserver does not report while it is true.
     */
    private boolean isBroadcastReceiver;
    /**
     * True while at least one of the send and delivery receivers is registered; both receivers
     * check it before acting.
     */
    private boolean isRegisterBroadcast;

    /**
     * Passed to MsgObserver so that onChange is dispatched on the thread that created this object;
     * it does no work of its own.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        };
    };

    private MessageUtils() {
        if (instance == null) {
            instance = this;
        }
    }

    /**
     * Returns a new object on each call, so receivers, listeners and flags set on one result are
     * not seen by another.
     */
    public static MessageUtils getInstance() {
        return new MessageUtils();
    }

    /*
     * 发送短信 ,SMS_SEND_ACTIOIN:短信发送状态监听 SMS_DELIVERED_ACTION:对方是否已接收的监听
     */
    public void sendMessage(Context context, String phoneNumber,
            String message, OnMsgSendListener onMsgSendListener) {
        this.onMsgSendListener = onMsgSendListener;
        SmsManager smsMgr = null;
        smsMgr = SmsManager.getDefault();
        Intent sent = new Intent();
        sent.setAction("SMS_SEND_ACTIOIN");
        PendingIntent sentIntent = PendingIntent.getBroadcast(context, 0, sent,
                0);
        Intent delivery = new Intent();
        delivery.setAction("SMS_DELIVERED_ACTION");
        PendingIntent deliveryIntent = PendingIntent.getBroadcast(context, 0,
                delivery, 0);
        // New receivers replace the fields on every send. They are registered before
        // sendTextMessage so the first status broadcast is not missed.
        sendReceiver = new SendBroadcastReceiver();
        deliveryReceiver = new DeliveryBroadcastReceiver();
        context.registerReceiver(
                sendReceiver, new IntentFilter("SMS_SEND_ACTIOIN"));
        context.registerReceiver(
                deliveryReceiver, new IntentFilter("SMS_DELIVERED_ACTION"));
        isRegisterBroadcast = true;
        smsMgr.sendTextMessage(phoneNumber, null, message, sentIntent,
                deliveryIntent);
    }

    /**
     * Unregisters whichever receiver is passed non-null and clears the matching field.
     * isRegisterBroadcast drops to false only when both fields are null, so each receiver can
     * unregister itself on its own.
     */
    private void unRegisterReceiver(Context context,
            BroadcastReceiver sendReceiver, BroadcastReceiver deliveryReceiver) {

        if (sendReceiver != null) {
            context.unregisterReceiver(sendReceiver);
            this.sendReceiver = null;
        }
        if (deliveryReceiver != null) {
            context.unregisterReceiver(deliveryReceiver);
            this.deliveryReceiver = null;
        }
        if ((this.sendReceiver == null) && (this.deliveryReceiver == null)) {
            isRegisterBroadcast = false;
        }

    }

    public void setOnMsgReceiverListener(Context context,
            OnMsgReceiverListener onMsgReceiverListener) {

        this.msgReceiver = new MsgBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.provider.Telephony.SMS_RECEIVED");
        // Priority 1000 places this receiver early among receivers of the SMS_RECEIVED broadcast.
        filter.setPriority(1000);
        context.registerReceiver(
                this.msgReceiver, filter);
        this.onMsgReceiverListener = onMsgReceiverListener;
    }

    public MsgObserver getMsgObserver(Context context) {
        // Created once and reused until MsgBroadcastReceiver clears it; a new one is created on
        // the next call after that.
        if (msgObserver == null) {
            msgObserver = new MsgObserver(mHandler, context);
        }
        return msgObserver;
    }

    /*
     * 监听短信方法
     */
    public class MsgBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Marks the broadcast path as active and unregisters the inbox observer, so the
            // observer does not report the same text again.
            isBroadcastReceiver = true;
            if (msgObserver != null) {
                context.getContentResolver().unregisterContentObserver(
                        msgObserver);
                msgObserver = null;
            }

            if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
                // Each PDU is decoded and checked on its own. Every matching part of a multi-part
                // text is passed to the listener separately.
                Object pdus[] = (Object[]) intent.getExtras().get("pdus");
                for (Object pdus2 : pdus) {
                    SmsMessage smsMessage = SmsMessage
                            .createFromPdu((byte[]) pdus2);
                    String sender = smsMessage.getOriginatingAddress();
                    // Keeps only the last 11 characters, so a 13-character address is compared by
                    // its characters at index 2 to 12.
                    if (sender.length() > 11) {
                        int start = sender.length() - 11;
                        sender = sender.substring(start, sender.length());
                    }
                    String body = smsMessage.getMessageBody();
                    // Only this fixed sender triggers the listener. The receiver then unregisters
                    // itself, so later messages are not seen.
                    if (sender.equals("1065000000")) {
                        onMsgReceiverListener.onMsgReceiver(body);
                        if (msgReceiver != null) {
                            context.unregisterReceiver(msgReceiver);
                            msgReceiver = null;
                        }
                    }

                }
            }

        }
    }

    /*
     * 监听短信接收方法
     */
    private class DeliveryBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only success or a generic failure calls the listener and unregisters the receiver.
            // Radio-off and null-PDU results only show a toast and leave it registered.
            if (isRegisterBroadcast) {
                switch (getResultCode()) {
                    case Activity.RESULT_OK:
                        onMsgSendListener.onMsgReceiverSucceed();
                        unRegisterReceiver(context, null,
                                MessageUtils.this.deliveryReceiver);
                        break;
                    case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                        onMsgSendListener.onMsgReceiverFailed();
                        unRegisterReceiver(context, null,
                                MessageUtils.this.deliveryReceiver);
                        break;
                    case SmsManager.RESULT_ERROR_RADIO_OFF:
                        Toast.makeText(context, "RESULT_ERROR_RADIO_OFF",
                                Toast.LENGTH_SHORT).show();
                        break;
                    case SmsManager.RESULT_ERROR_NULL_PDU:
                        Toast.makeText(context, "RESULT_ERROR_NULL_PDU",
                                Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /*
     * 监听短信发送方法
     */
    private class SendBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 判断自己的Receiver有没有注册广播
            if (isRegisterBroadcast) {
                // Any result code other than success or a generic failure calls no listener and
                // leaves the receiver registered.
                switch (getResultCode()) {
                    case Activity.RESULT_OK:
                        onMsgSendListener.onMsgSendSucceed();
                        unRegisterReceiver
                                (
                                        context,
                                        MessageUtils.this.sendReceiver,
                                        null
                                );
                        break;
                    case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                        onMsgSendListener.onMsgSendFailed();
                        unRegisterReceiver
                                (
                                        context,
                                        MessageUtils.this.sendReceiver,
                                        null
                                );
                        break;
                    default:
                        break;
                }

            }
        }
    }

    // 收件箱短信变化的监听器
    @SuppressWarnings("hiding")
    public class MsgObserver extends ContentObserver {
        private Context mcontext;

        public MsgObserver(Handler handler, Context context) {
            super(handler);
            mcontext = context;
        }

        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Limits the inbox query to rows with type 1 and read 0. Only the first row the cursor
            // returns is examined.
            String selection = "type=1 and read=0";
            Cursor cursor = mcontext.getContentResolver().query(Uri.parse("content://sms/inbox"), null, selection, null, null);
            if (cursor.moveToFirst()) {
                String body = cursor.getString(cursor
                        .getColumnIndex("body"));
                String address = cursor.getString(cursor
                        .getColumnIndex("address"));
                // Trimmed to the last 11 characters, as in MsgBroadcastReceiver.
                if (address.length() > 11) {
                    int start = address.length() - 11;
                    address = address
                            .substring(start, address.length());
                }
                // Reported only while the broadcast receiver has not run. An exception thrown by
                // the listener is logged and not passed on.
                if (address.equals("18600000000") && !isBroadcastReceiver) {
                    try {
                        onMsgReceiverListener.onMsgReceiver(body);
                        isBroadcastReceiver = false;
                    } catch (Exception e) {
                        Log.e("MessageUtils", "onMsgReceiver failed", e);
                    }
                }
            }
            cursor.close();
        }
    }

    /**
     * Send results come from SendBroadcastReceiver, and the two receiver results come from
     * DeliveryBroadcastReceiver.
     */
    public interface OnMsgSendListener {
        void onMsgSendSucceed();

        void onMsgSendFailed();

        void onMsgReceiverSucceed();

        void onMsgReceiverFailed();
    }

    public interface OnMsgReceiverListener {
        void onMsgReceiver(String msg);
    }

}
