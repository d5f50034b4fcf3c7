/*
 * Checks game requests: sending a gift or a wish through Google's send-request screen, opening
 * nothing for any other type, and passing received gifts and wishes to Unity. Sending needs an
 * image file, so icon() writes a small PNG into the activity's cache directory and passes its
 * path.
 */
package pl.weldevo.googleplayservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.android.gms.World;
import com.google.android.gms.games.request.GameRequest;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class RequestTest extends PluginTest {

    private String icon() throws Exception {
        File icon = new File(activity.getCacheDir(), "icon.png");
        // A solid 8 by 8 image is enough for a real PNG file; sendRequest takes the file's path,
        // not the bitmap.
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        Graphics2D shape = image.createGraphics();
        shape.setColor(new Color(0x2E7D32));
        shape.fillRect(0, 0, 8, 8);
        shape.dispose();
        ImageIO.write(image, "png", icon);
        return icon.getPath();
    }

    @Test
    public void giftAndWishAreSentThroughGooglesScreen() throws Exception {
        signIn();
        activity.sendRequest(GameRequest.TYPE_GIFT, "10 coins", 7, "Coins for you", icon());
        ShadowActivity.IntentForResult gift = screen();
        assertEquals(9004, gift.requestCode);
        assertEquals("com.google.android.gms.games.SEND_REQUEST", gift.intent.getAction());
        // The payload 10 coins travels as UTF-8 bytes in the data extra.
        assertEquals("10 coins", new String(gift.intent.getByteArrayExtra("data"), "UTF-8"));
        // Confirming the screen with RESULT_OK sends onRequestSent, named by the request's type.
        shadowOf(activity).receiveResult(gift.intent, Activity.RESULT_OK, null);

        activity.sendRequest(GameRequest.TYPE_WISH, "a sword", 7, "Send me a sword", icon());
        ShadowActivity.IntentForResult wish = screen();
        // A wish uses its own request code, so the plugin can tell the two results apart.
        assertEquals(9005, wish.requestCode);
        assertEquals(GameRequest.TYPE_WISH, wish.intent.getIntExtra("type", 0));
        shadowOf(activity).receiveResult(wish.intent, Activity.RESULT_OK, null);
        assertEquals("[GIFT, WISH]", received("onRequestSent").toString());
    }

    @Test
    public void requestOfAnotherTypeOpensNoScreen() throws Exception {
        signIn();
        // The type 3 is expected to match neither the gift nor the wish type, so no screen opens
        // and screen() returns null.
        activity.sendRequest(3, "?", 7, "Neither", icon());
        assertNull(screen());
    }

    @Test
    public void receivedGiftsAndWishesReachUnityOnce() {
        World.signIn("me");
        // Both requests are addressed to me and are pending before the first connection.
        World.request(GameRequest.TYPE_GIFT, "10 coins");
        World.request(GameRequest.TYPE_WISH, "a sword");
        activity.AuthenticateGame(true);
        activity.SignOut();
        World.signIn("me");
        activity.AuthenticateGame(true);
        // Signing out and connecting again must not deliver them twice: each arrives exactly once.
        assertEquals("[10 coins]", received("onGiftReceived").toString());
        assertEquals("[a sword]", received("onWishReceived").toString());
    }
}
