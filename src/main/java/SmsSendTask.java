/*
 * Sends one text SMS to recipient on its own thread, storing the MessageConnection on the
 * ContentScreen through static accessors and reporting progress through that screen's status text
 * and ready flag. On success it starts a DelayedTask thread and then closes the connection. On any
 * exception it shows an error status and starts a DelayedStarter thread instead. Both helpers
 * receive this task and can reach the screen through getScreen.
 */
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

final class SmsSendTask implements Runnable {
   private final String recipient;
   private final String messageBody;
   private final ContentScreen screen;

   SmsSendTask(ContentScreen screen, String recipient, String messageBody) {
      this.screen = screen;
      this.recipient = recipient;
      this.messageBody = messageBody;
   }

   public final void run() {
      // If opening fails, the trace is printed and the send block still runs with whatever
      // connection the screen holds, so a failure there lands in the error branch.
      MessageConnection connection = null;

      try {
         connection = (MessageConnection)Connector.open("sms://" + this.recipient + ":0");
         ContentScreen.setConnection(this.screen, connection);
      } catch (IOException e) {
         e.printStackTrace();
      }

      try {
         // Status and ready flag are set before sending, but the repaint only comes after send
         // returns.
         ContentScreen.setSmsStatus(this.screen, "در حال ارسال پيام");
         ContentScreen.setSmsReady(this.screen, true);
         TextMessage message = (TextMessage)ContentScreen.getConnection(this.screen).newMessage("text");
         message.setAddress("sms://" + this.recipient + ":0");
         message.setPayloadText(this.messageBody);
         ContentScreen.getConnection(this.screen).send(message);
         ContentScreen.setSmsStatus(this.screen, "پيام با موفقيت ارسال شد");
         ContentScreen.setSmsReady(this.screen, true);
         this.screen.requestRepaint();
         (new Thread(new DelayedTask(this))).start();
         ContentScreen.getConnection(this.screen).close();
      } catch (Exception e) {
         ContentScreen.setSmsStatus(this.screen, "خطا در ارسال پيام");
         ContentScreen.setSmsReady(this.screen, true);
         this.screen.requestRepaint();
         (new Thread(new DelayedStarter(this))).start();
         e.printStackTrace();
      }
   }

   static ContentScreen getScreen(SmsSendTask smsSendTask) {
      return smsSendTask.screen;
   }
}
