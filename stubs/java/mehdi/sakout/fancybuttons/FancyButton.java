// Stand-in for FancyButton (mehdi.sakout.fancybuttons). It holds only what this app uses: a plain
// Button that layouts can declare, with its text from android:text.
package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class FancyButton extends Button {

    public FancyButton(Context context) {
        super(context);
    }

    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
