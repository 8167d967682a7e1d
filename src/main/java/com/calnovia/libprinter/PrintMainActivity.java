/*
 * Shows a Bluetooth printing screen for one bitmap, passed in through start() under the extra key
 * "data". A BlueConnectFragment fills the container view, and the print button hands that bitmap
 * to the fragment's print method. Public methods let other code toggle the print button and report
 * the result: success swaps the container for a printing panel, which later shows a done state
 * whose OK text closes the activity. Back returns from that panel to the container, or else closes
 * the activity.
 */
package com.calnovia.libprinter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvibex.base.AbsBaseActivity;

public class PrintMainActivity extends AbsBaseActivity
{

    private View print;

    private View container;
    private View printing;

    private BlueConnectFragment blueConnectFragment;

    @Override
    protected int bindLayoutId()
    {
        return R.layout.print_main_activity;
    }

    @Override
    protected void initView(Bundle savedInstanceState)
    {
        // Sets up the device connection manager with the application context before the connection
        // fragment is created and added.
        DeviceConnFactoryManager.init(getApplicationContext());
        blueConnectFragment = new BlueConnectFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.container, blueConnectFragment);
        fragmentTransaction.commit();
        print = findViewById(R.id.print);
        container = findViewById(R.id.container);
        printing = findViewById(R.id.printing);
        printingImage = findViewById(R.id.printing_image);
        printingText = findViewById(R.id.printing_text);
        printingOkText = findViewById(R.id.printing_ok);
        print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Reads the bitmap from the launching intent on each click, so it is null if the
                // activity was started without the "data" extra.
                blueConnectFragment.print((Bitmap) getIntent().getParcelableExtra("data"));
            }
        });
        printingOkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // isShown is true only while the printing panel and its ancestors are visible, so
                // this branch undoes the swap made by printSuccess.
                if (printing.isShown())
                {
                    printing.setVisibility(View.GONE);
                    container.setVisibility(View.VISIBLE);
                } else
                {
                    finish();
                }
            }
        });
    }

    private ImageView printingImage;
    private TextView printingText;
    private TextView printingOkText;

    public void showOrHidePrintBtn(boolean show)
    {
        if (show)
        {
            print.setVisibility(View.VISIBLE);
        } else
        {
            // INVISIBLE rather than GONE, so the button keeps its layout space while hidden.
            print.setVisibility(View.INVISIBLE);
        }
    }

    public void printSuccess()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                printing.setVisibility(View.VISIBLE);
                container.setVisibility(View.GONE);
                printingImage.setBackgroundResource(R.mipmap.icon_printing);
                printingText.setText("正在打印中…");
                printingOkText.setVisibility(View.GONE);
            }
        });
        // Queued on the printing view's UI thread, so 2 * 1000 = 2000 ms after the in-progress
        // state it switches to the success text, icon and OK button.
        printing.postDelayed(new Runnable() {
            @Override
            public void run()
            {
                printingText.setText("打印成功");
                printingOkText.setVisibility(View.VISIBLE);
                printingImage.setBackgroundResource(R.mipmap.icon_print_ok);
            }
        }, 2 * 1000);
    }

    public void printFail()
    {
        // Called from the print worker thread, where a Toast cannot be made.
        runOnUiThread(() -> Utils.toast(this, "打印失败"));
    }

    public static void start(Context context, Bitmap bitmap)
    {
        Intent intent = new Intent(context, PrintMainActivity.class);
        intent.putExtra("data", bitmap);
        context.startActivity(intent);
    }

}
