/*
 * Exposes a React Native module to JavaScript under the name UrlShortcutModule, whose one bridge
 * method adds a home-screen shortcut that opens a given URL. Below Android 8.0 it sends the
 * launcher install-shortcut broadcast with the app's drawable icon. From 8.0 on it asks
 * ShortcutManager to pin a shortcut whose icon is drawn by generateIcon from the name's first
 * character. Results come back through an error-first callback.
 */
package in.vallero.browserapp.UrlShortcutPackage;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import in.vallero.browserapp.MainActivity;
import in.vallero.browserapp.R;

import java.io.ByteArrayOutputStream;

public class UrlShortcutModule extends ReactContextBaseJavaModule  {
    public UrlShortcutModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "UrlShortcutModule";
    }

    @ReactMethod
    public void createUrlShortcut(String name, String url, Callback actionCallback) {
        try {
            Intent shortcutIntent = new Intent();
            shortcutIntent.setAction(Intent.ACTION_VIEW);
            shortcutIntent.setData(Uri.parse(url));
            shortcutIntent.setPackage("in.vallero.browserapp");
            // The drawn icon and its re-decoded copy are only used by the pinned-shortcut branch.
            // The legacy broadcast uses R.drawable.app_icon instead.
            Bitmap icon = generateIcon(name);
		    ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 has no effect. The bytes are decoded
            // straight back into a new Bitmap on the next lines.
            icon.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] byteArray = stream.toByteArray();
		    Bitmap compressedIcon = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);

             // Android 8.0 (API 26) is the level that introduced requestPinShortcut, so lower
             // levels take the broadcast path.
             if(android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                // Legacy launcher broadcast for devices without pinned shortcut support
                Intent broadcast = new Intent();
                broadcast.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
                broadcast.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
                broadcast.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(getReactApplicationContext(), R.drawable.app_icon));
                broadcast.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                getReactApplicationContext().sendBroadcast(broadcast);
            }
            else{

                ShortcutManager sm = getReactApplicationContext().getSystemService(ShortcutManager.class);
                if(sm.isRequestPinShortcutSupported()){
                    // This intent names MainActivity explicitly, whereas the legacy shortcutIntent
                    // only restricts the target to the app's package.
                    Intent launchIntent = new Intent(getReactApplicationContext(), MainActivity.class)
                    .setAction(Intent.ACTION_VIEW)
                    .setData(Uri.parse(url));

                    // The URL doubles as the shortcut ID, so two calls with the same URL use the
                    // same ID.
                    ShortcutInfo pinShortcutInfo = new ShortcutInfo.Builder(getReactApplicationContext(), url)
                    .setShortLabel(name)
                    .setLongLabel(name)
                    .setIcon(Icon.createWithBitmap(compressedIcon))
                    .setIntent(launchIntent)
                    .build();

                    // Because no result IntentSender is passed, the user's accept or decline is
                    // never reported. Success means only that the request was submitted.
                    sm.requestPinShortcut(pinShortcutInfo, null);
                } else{
                    // The exception message becomes the callback's first argument.
                    throw new Exception("failed_to_add");
                }
            }

            // Error-first convention: the callback gets null as the error and true as the result.
            actionCallback.invoke(null, true);
        } catch(Exception e){
            // getMessage() can be null, in which case JavaScript receives (null, null).
            actionCallback.invoke(e.getMessage(), null);
         }      
        }

        // Draws a solid square icon with the first character of the name centered on it
        private Bitmap generateIcon(String fullName) {
            int iconColor = Color.parseColor("#0047AB");
    
            Paint cPaint = new Paint();
            cPaint.setColor(iconColor);
            cPaint.setStyle(Paint.Style.FILL);
    
            // 144×144 pixels with an alpha channel, filled edge to edge with the blue paint.
            Bitmap icon = Bitmap.createBitmap(144, 144, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(icon);
            canvas.drawPaint(cPaint);
    
            String initials;
            // A null or empty name leaves the icon as a plain blue square.
            if (fullName != null && !fullName.isEmpty()) {
                initials = fullName.substring(0,1);
                cPaint.setColor(Color.WHITE);
          
                cPaint.setTextAlign(Paint.Align.CENTER);
    
                float textSize = (float) 144 / 2;
                cPaint.setTextSize(textSize);
    
                Rect textBounds = new Rect();
                cPaint.getTextBounds(initials, 0, initials.length(), textBounds);
                // Here textSize (72) also equals the vertical center, 144/2. ascent is negative,
                // so, for example, ascent −67 and descent 18 give 72 − (−49)/2 = 96.5, which
                // centers the glyph vertically.
                float baseline = textSize - (cPaint.descent() + cPaint.ascent()) / 2;
    
                // An x of 72 with CENTER alignment centers the character horizontally.
                canvas.drawText(
                        initials,
                        (float) 144 / 2,
                        baseline,
                        cPaint
                );
            }
    
            return icon;
        }
}
