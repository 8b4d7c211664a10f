/*
 * Runs the final editing screen for a cropped photo shown under a frame overlay. The photo arrives
 * through the static Cropping.tempBitmap, and the user can tint it, adjust brightness, contrast or
 * saturation, swap frames, add image stickers, and add text that is rendered into sticker bitmaps.
 * Click handlers wired in onCreate open one panel at a time, and they swap the back and save
 * buttons for close and done while a text or edit panel is open. Stickers live both as children of
 * mainLayout and in mViews, and mCurrentView is the sticker whose edit border is showing;
 * removeBorder hides that border before any capture. Saving renders mainLayout to a JPEG on
 * external storage, keeps it in static fields, opens ShareActivity and may show a preloaded
 * interstitial ad.
 */
package sah.photo.video.music.nasaselfies;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import sah.photo.video.music.nasaselfies.Adapters.ColorAdapter;
import sah.photo.video.music.nasaselfies.Adapters.FilterAdapter;
import sah.photo.video.music.nasaselfies.Adapters.FontAdapter;
import sah.photo.video.music.nasaselfies.Adapters.FramAdapter;
import sah.photo.video.music.nasaselfies.Adapters.StickerAdapter;
import sah.photo.video.music.nasaselfies.Adapters.textBgAdapter;
import sah.photo.video.music.nasaselfies.SplashExit.Global.Globals;
import sah.photo.video.music.nasaselfies.SplashExit.activities.SplashActivity;
import sah.photo.video.music.nasaselfies.splashcreation.ShareActivity;
import sah.photo.video.music.nasaselfies.touchlistener.MultiTouchListener;

/**
 * The public static fields (fromedit, url, isfortext, finaleditedbitmap, fontarr) are reachable
 * from other classes and outlive any single instance of this activity.
 */
public class FinalEdit extends AppCompatActivity {
    public static Bitmap frambitmap;
    ImageView mainImage, backButton, saveButton, closeButton, shadowIcon, doneButton, frameImage;
    RelativeLayout mainLayout;
    LinearLayout filterLayout, stickerLayout, textLayout, editLayout, tattooDemoLayout, textDemoLayout, editOptionLayout, editTextLayout, optionLayout,
            frameLayout, textFontLayout, textColorLayout, textBgLayout, textOpacityLayout, textFontOption, textColorOption, textBgOption, textOpacityOption, textShadowOption,changeImageLayout;
    HorizontalListView filterList, stickerList, frameList;
    /**
     * Tint colors copied from the rainbow array resource by getAllColors. The filter strip's
     * positions index straight into this array.
     */
    public int[] filtercolor;
    EditText editText;
    LinearLayout mainTextLayout;
    GridView fontGrid, colorGrid, bgGrid;
    public GridView skullGV,crossGV,tigerGV,otherGV,snakeGV,dragonGV;
    public static boolean fromedit=false;
    public static String url;
    boolean fontChosen;
    int fontIndex;
    /**
     * Colors from the textcolorarr resource, shared by the text color grid and the text background
     * grid, so both grids offer the same choices at the same positions.
     */
    public int[] textcolorarr;
    public static boolean isfortext = false;
    /**
     * Frame overlays in strip order. Globals.framenumber picks the first one shown in onCreate, so
     * it must be from 0 to 15 for these 16 entries.
     */
    public int[] framearr = {

            R.drawable.suit1,
            R.drawable.suit2,
            R.drawable.suit3,
            R.drawable.suit4,
            R.drawable.suit5,
            R.drawable.suit6,
            R.drawable.suit7,
            R.drawable.suit8,
            R.drawable.suit9,
            R.drawable.suit10,
            R.drawable.suit11,
            R.drawable.suit12,
            R.drawable.suit13,
            R.drawable.suit14,
            R.drawable.suit15,
            R.drawable.suit16
    };
    public static Bitmap finaleditedbitmap;

    /**
     * True while the text has no shadow; the shadow option flips this flag and its icon together.
     */
    boolean shadowOff = true;
    SeekBar opacitySeek;
    /**
     * Text opacity from 0 to 1, captured when Done is pressed and applied to the next text sticker
     * through the view's alpha.
     */
    float textAlpha = 1;

    public static String[] fontarr;
    Animation fadeOutAnim, fadeInAnim;


    //SeekBar
    public SeekBar seek_brightness, seek_contrast, seek_saturation;

    /**
     * Stickers in stacking order, with the last one drawn on top. Every add, delete and reorder
     * updates this list together with mainLayout's children so the two stay in step.
     */
    private ArrayList<View> mViews = new ArrayList<>();
    /**
     * Each tap on the sticker strip adds a new sticker from the same position of stickerIds, so
     * the adapter and the click handler must share one array.
     */
    private void StickerAdapterfun() {
        StickerAdapter stickerAdapter = new StickerAdapter(this, stickerIds);
        stickerList.setAdapter(stickerAdapter);
        stickerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                addStickerViewNew(stickerIds[i]);
            }

        });
    }

    private void FrameAdapterfun() {
        FramAdapter frameAdapter = new FramAdapter(this, framearr);
        frameList.setAdapter(frameAdapter);
        frameList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only the overlay's drawable changes; any tint or adjustment filter already set
                // on frameImage stays in place.
                frameImage.setImageResource(framearr[i]);
            }

        });
    }

    int[] stickerIds = new int[]{R.drawable.str_1, R.drawable.str_2, R.drawable.str_3, R.drawable.str_4, R.drawable.str_5, R.drawable.str_6,
            R.drawable.str_7, R.drawable.str_8, R.drawable.str_9, R.drawable.str_10, R.drawable.str_11, R.drawable.str_12,
            R.drawable.str_13, R.drawable.str_14, R.drawable.str_15, R.drawable.str_16, R.drawable.str_17, R.drawable.str_18,
            R.drawable.str_19, R.drawable.str_20, R.drawable.str_21, R.drawable.str_22, R.drawable.str_23, R.drawable.str_24,
            R.drawable.str_25, R.drawable.str_26, R.drawable.str_27, R.drawable.str_28, R.drawable.str_29, R.drawable.str_30,
            R.drawable.str_31, R.drawable.str_32, R.drawable.str_33, R.drawable.str_34, R.drawable.str_35, R.drawable.str_36,
            R.drawable.str_37, R.drawable.str_38, R.drawable.str_39, R.drawable.str_40, R.drawable.str_41, R.drawable.str_42,
            R.drawable.str_43, R.drawable.str_44, R.drawable.str_45, R.drawable.str_46, R.drawable.str_47, R.drawable.str_48,
            R.drawable.str_49, R.drawable.str_50, R.drawable.str_51, R.drawable.str_52, R.drawable.str_53, R.drawable.str_54,
            R.drawable.str_55, R.drawable.str_56};

    /**
     * Renders a view and its background into a new ARGB bitmap of the view's current size. The
     * view must already be laid out, because a width or height of 0 makes Bitmap.createBitmap
     * throw. With no background the bitmap stays transparent, which lets CropBitmapTransparency
     * trim the empty margin around drawn text.
     */
    public static Bitmap getBitmapFromView(View view) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null)
            bgDrawable.draw(canvas);
        else
            canvas.drawColor(Color.TRANSPARENT);
        view.draw(canvas);
        return returnedBitmap;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final_edit);
        initFBInterstitial(FinalEdit.this);

        doneButton = findViewById(R.id.done);
        changeImageLayout = findViewById(R.id.changeimage);

        frameLayout = findViewById(R.id.feameLL);
        backButton = findViewById(R.id.back);
        mainImage = findViewById(R.id.ourimage);
        frameImage = findViewById(R.id.framimgv);
        frameImage.setImageResource(framearr[Globals.framenumber]);
        mainImage.setOnTouchListener(new MultiTouchListener());
        // Touching the frame overlay only clears the current sticker's edit border. Returning
        // false leaves the event unconsumed, so other touch handling still receives it.
        frameImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                removeBorder();
                return false;
            }
        });
        // The cropped photo is handed over through a static field and cleared as soon as it is
        // taken. When the field is null, the user only gets a toast.
        if(Cropping.tempBitmap != null)
        {
            mainImage.setImageBitmap(Cropping.tempBitmap);
            Cropping.tempBitmap = null;
        }
        else
        {
            Toast.makeText(this,"Something wents Wrong Please Try Another Image !!",Toast.LENGTH_SHORT).show();
        }
        closeButton = findViewById(R.id.close);
        saveButton = findViewById(R.id.save);
        mainLayout = findViewById(R.id.mainRL);
        filterLayout = findViewById(R.id.filterLL);
        stickerLayout = findViewById(R.id.stickerLL);
        textLayout = findViewById(R.id.textLL);
        editLayout = findViewById(R.id.editLL);
        editOptionLayout = findViewById(R.id.editOptionLL);
        optionLayout = findViewById(R.id.optionLL);
        tattooDemoLayout = findViewById(R.id.tattoodemo);
        textDemoLayout = findViewById(R.id.TextDemo);
        filterList = findViewById(R.id.filtertv);
        stickerList = findViewById(R.id.stickerlv);
        frameList = findViewById(R.id.frametv);
        opacitySeek = findViewById(R.id.seek_opacity);
        fontGrid = findViewById(R.id.fontGV);
        colorGrid = findViewById(R.id.colorGV);
        bgGrid = findViewById(R.id.bgGV);
        editText = findViewById(R.id.edittext);
        mainTextLayout = findViewById(R.id.maintextLL);
        editTextLayout = findViewById(R.id.edittextLL);
        textFontLayout = findViewById(R.id.textfontLL);
        textColorLayout = findViewById(R.id.textcolorLL);
        textBgLayout = findViewById(R.id.textbgLL);
        textOpacityLayout = findViewById(R.id.textopacityLL);
        textFontOption = findViewById(R.id.text_font);
        textColorOption = findViewById(R.id.text_color);
        textShadowOption = findViewById(R.id.text_shadow);
        textBgOption = findViewById(R.id.text_bg);
        textOpacityOption = findViewById(R.id.text_opacity);
        shadowIcon = findViewById(R.id.ic_shadow);


        //seekBar
        seek_brightness = findViewById(R.id.seek_brightness);
        seek_contrast = findViewById(R.id.seek_contrast);
        seek_saturation = findViewById(R.id.seek_saturation);

        crossGV = findViewById(R.id.crossGV);
        dragonGV = findViewById(R.id.dragonGV);
        otherGV = findViewById(R.id.otherGV);
        skullGV = findViewById(R.id.skullGV);
        snakeGV = findViewById(R.id.snakeGV);
        tigerGV = findViewById(R.id.tigerGV);

        fadeInAnim = AnimationUtils.loadAnimation(this, R.anim.fadein);
        fadeOutAnim = AnimationUtils.loadAnimation(this, R.anim.fadeout);

        // Order matters here. getAllColors fills filtercolor and textcolorarr, which loadcolor,
        // loadBgcolor and FilterAdapterfun pass to their adapters, so it must run before them. All
        // of these calls also need the views found above.
        clickhandle();
        getAllColors();
        loadcolor();
        loadFont();
        loadBgcolor();
        FilterAdapterfun();
        StickerAdapterfun();
        FrameAdapterfun();
        textbindview();
        SeekEditfun();

    }
    private void FilterAdapterfun() {
        FilterAdapter filterAdapter = new FilterAdapter(this, filtercolor);
        filterList.setAdapter(filterAdapter);
        filterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // ImageView.setColorFilter(int) tints with SRC_ATOP and replaces any earlier
                // filter. A tint therefore replaces a brightness, contrast or saturation setting,
                // and the reverse is also true. The frame and the photo always receive the same
                // filter.
                frameImage.setColorFilter(filtercolor[i]);
                mainImage.setColorFilter(filtercolor[i]);
            }

        });
    }
    @SuppressLint("ClickableViewAccessibility")
    private void clickhandle() {
        mainImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeBorder();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Close discards the open panel. For the text panel it resets the EditText's text, opacity
        // slider, background and color so the next text starts fresh, and no sticker is made.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("Range")
            @Override
            public void onClick(View v) {
                backButton.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.GONE);
                saveButton.setVisibility(View.VISIBLE);
                doneButton.setVisibility(View.GONE);
                if (textDemoLayout.getVisibility() == View.VISIBLE) {
                    textDemoLayout.setVisibility(View.GONE);
                    hideKeyboard(FinalEdit.this);
                    editText.setText("");
                    editText.clearFocus();
                    editText.setAlpha(255);
                    // Setting the slider runs its listener when the value changes, which sets the
                    // EditText alpha to progress/255; at 255 that is 1.
                    opacitySeek.setProgress(255);
                    editText.setBackgroundColor(Color.TRANSPARENT);
                    editText.setTextColor(Color.BLACK);
                    textDemoLayout.startAnimation(fadeOutAnim);

                } else if (editOptionLayout.getVisibility() == View.VISIBLE) {
                    editOptionLayout.setVisibility(View.GONE);
                }
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The edit border is cleared first so it is not drawn into the captured image.
                removeBorder();

                // The option bar is hidden during the capture and shown again only when saving
                // fails; on success the activity finishes.
                optionLayout.setVisibility(View.INVISIBLE);
                // The bitmap is kept in a static field for ShareActivity to read after
                // this activity finishes.
                finaleditedbitmap = getBitmapFromView(mainLayout);
                // A failed save keeps the user here, with the option bar back, to try again.
                if (!saveImage( finaleditedbitmap)) {
                    optionLayout.setVisibility(View.VISIBLE);
                    Toast.makeText(FinalEdit.this, "Could not save the image !!", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(FinalEdit.this, ShareActivity.class);
                startActivity(intent);
                // An ad is shown only if one has already loaded. It is requested right after
                // ShareActivity starts and before this activity finishes.
                showFBInterstitial();
                finish();
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("Range")
            @Override
            public void onClick(View v) {

                // Done acts on whichever panel is open, checking the text panel first.
                if (textDemoLayout.getVisibility() == View.VISIBLE) {
                    hideKeyboard(FinalEdit.this);
                    // Empty text shows an error on the field and keeps the panel open, so no
                    // sticker is made.
                    if(editText.length() != 0) {
                        backButton.setVisibility(View.VISIBLE);
                        closeButton.setVisibility(View.GONE);
                        saveButton.setVisibility(View.VISIBLE);
                        doneButton.setVisibility(View.GONE);
                        isfortext = true;
                        // The opacity is captured before the field is reset to full opacity below,
                        // and the new sticker uses it.
                        textAlpha = editText.getAlpha();
                        // The cursor is hidden so it is not rendered into the bitmap.
                        editText.setCursorVisible(false);
                        // The field is rendered with its current font, color, background and
                        // shadow, then trimmed to the box of its visible pixels. When a background
                        // color with any alpha is set, the whole field counts as visible and
                        // nothing is trimmed.
                        Bitmap bitmap = CropBitmapTransparency(getBitmapFromView(editText));
                        addStickerViewNewBitmap(bitmap);
                        textDemoLayout.setVisibility(View.GONE);
                        editText.setText("");
                        editText.clearFocus();
                        editText.setAlpha(255);
                        opacitySeek.setProgress(255);
                        editText.setBackgroundColor(Color.TRANSPARENT);
                        editText.setTextColor(Color.BLACK);
                        editText.setHintTextColor(Color.BLACK);
                        textDemoLayout.startAnimation(fadeOutAnim);
                    } else {
                        editText.setError("Please Enter Something !!");
                    }
                } else if (editOptionLayout.getVisibility() == View.VISIBLE) {
                    editOptionLayout.setVisibility(View.GONE);
                    backButton.setVisibility(View.VISIBLE);
                    closeButton.setVisibility(View.GONE);
                    saveButton.setVisibility(View.VISIBLE);
                    doneButton.setVisibility(View.GONE);

                }

            }
        });

        changeImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks a camera app for a photo. Without an output URI, the result comes back to
                // onActivityResult as a small bitmap in the "data" extra.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
                // Request code 1 is the value onActivityResult checks for.
                startActivityForResult(intent, 1);
            }
        });
        textLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each panel opener acts only while its panel is hidden, so a second tap does
                // nothing. The strip openers below also hide the other strips, so one strip shows
                // at a time.
                if (textDemoLayout.getVisibility() == View.GONE) {
                    textDemoLayout.startAnimation(fadeInAnim);
                    textDemoLayout.setVisibility(View.VISIBLE);
                    saveButton.setVisibility(View.GONE);
                    doneButton.setVisibility(View.VISIBLE);
                    backButton.setVisibility(View.GONE);
                    closeButton.setVisibility(View.VISIBLE);
                }
            }
        });
        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (filterList.getVisibility() == View.GONE) {
                    filterList.startAnimation(fadeInAnim);
                    filterList.setVisibility(View.VISIBLE);
                    stickerList.setVisibility(View.GONE);
                    tattooDemoLayout.setVisibility(View.GONE);
                    frameList.setVisibility(View.GONE);

                }

            }
        });
        stickerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (stickerList.getVisibility() == View.GONE) {
                    stickerList.startAnimation(fadeInAnim);
                    stickerList.setVisibility(View.VISIBLE);
                    filterList.setVisibility(View.GONE);
                    tattooDemoLayout.setVisibility(View.GONE);
                    frameList.setVisibility(View.GONE);

                }

            }
        });

        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (frameList.getVisibility() == View.GONE) {
                    frameList.startAnimation(fadeInAnim);
                    frameList.setVisibility(View.VISIBLE);
                    filterList.setVisibility(View.GONE);
                    stickerList.setVisibility(View.GONE);
                    tattooDemoLayout.setVisibility(View.GONE);

                }

            }
        });

        // Opening the adjustment sliders also hides the frame strip and swaps back and save for
        // close and done.
        editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editOptionLayout.getVisibility() == View.GONE) {
                    editOptionLayout.startAnimation(fadeInAnim);
                    editOptionLayout.setVisibility(View.VISIBLE);
                    closeButton.setVisibility(View.VISIBLE);
                    backButton.setVisibility(View.GONE);
                    doneButton.setVisibility(View.VISIBLE);
                    saveButton.setVisibility(View.GONE);
                    frameList.setVisibility(View.GONE);

                }
            }
        });

        editTextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the text area toggles the soft keyboard rather than only showing it,
                // then gives the field focus.
                toggleKeyboard();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        super.onActivityResult(requestCode, resultCode, data);
        // Only the camera request started from changeImageLayout is handled. A cancelled capture
        // leaves the current photo in place.
        if (resultCode == RESULT_OK && requestCode == 1) {
            // The camera bitmap becomes the new source image for Cropping. fromedit is set here
            // and cleared in onResume when a new crop is present, and also in onDestroy.
            Bitmap photo = (Bitmap) data.getExtras().get("data");
            SplashActivity.firstselectedImage = photo;
            fromedit = true;
            startActivity(new Intent(FinalEdit.this, Cropping.class));

        }
    }

    /**
     * Each slider builds a color filter from its own progress and applies it to both the photo and
     * the frame. Because each call replaces the previous filter, only the slider moved last, or
     * the tint tapped last, is in effect.
     */
    private void SeekEditfun() {
        seek_brightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                mainImage.setColorFilter(ColorFilterGenerator.adjustBrightness(progress));
                frameImage.setColorFilter(ColorFilterGenerator.adjustBrightness(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seek_contrast.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                mainImage.setColorFilter(ColorFilterGenerator.adjustContrast(progress));
                frameImage.setColorFilter(ColorFilterGenerator.adjustContrast(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seek_saturation.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                mainImage.setColorFilter(ColorFilterGenerator.adjustSaturation(progress));
                frameImage.setColorFilter(ColorFilterGenerator.adjustSaturation(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    /**
     * Entries that are missing or not colors read as 0, the default passed to getColor. Each
     * TypedArray is recycled only after its values are copied, because it must not be read after
     * recycle.
     */
    public void getAllColors() {
        TypedArray typedArray = getApplication().getResources().obtainTypedArray(R.array.rainbow);
        filtercolor = new int[typedArray.length()];
        for (int i = 0; i < typedArray.length(); i++) {

            filtercolor[i] = typedArray.getColor(i, 0);
        }
        typedArray.recycle();

        TypedArray c = getApplication().getResources().obtainTypedArray(R.array.textcolorarr);
        textcolorarr = new int[c.length()];
        for (int i = 0; i < c.length(); i++) {

            textcolorarr[i] = c.getColor(i, 0);
        }
        c.recycle();
    }

    /**
     * Starts with the color, background and opacity panels hidden. Each text tool hides the
     * keyboard and shows its own panel while hiding the other three.
     */
    private void textbindview() {

        textColorLayout.setVisibility(View.GONE);
        textBgLayout.setVisibility(View.GONE);
        textOpacityLayout.setVisibility(View.GONE);

        textFontOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(FinalEdit.this);
                if (textFontLayout.getVisibility() == View.GONE) {
                    textFontLayout.setVisibility(View.VISIBLE);
                    textColorLayout.setVisibility(View.GONE);
                    textBgLayout.setVisibility(View.GONE);
                    textOpacityLayout.setVisibility(View.GONE);
                }
            }
        });

        textColorOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                hideKeyboard(FinalEdit.this);
                if (textColorLayout.getVisibility() == View.GONE) {
                    colorGrid.setVisibility(View.GONE);
                    colorGrid.setVisibility(View.VISIBLE);
                    textColorLayout.setVisibility(View.VISIBLE);
                    textFontLayout.setVisibility(View.GONE);
                    textBgLayout.setVisibility(View.GONE);
                    textOpacityLayout.setVisibility(View.GONE);
                }
            }
        });

        textBgOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(FinalEdit.this);
                if (textBgLayout.getVisibility() == View.GONE) {
                    textBgLayout.setVisibility(View.VISIBLE);
                    textFontLayout.setVisibility(View.GONE);
                    textColorLayout.setVisibility(View.GONE);
                    textOpacityLayout.setVisibility(View.GONE);
                }
            }
        });

        textShadowOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(FinalEdit.this);
                // The shadow has radius 3 and is offset one pixel left and one pixel down; a
                // radius of 0 removes the shadow layer.
                if (shadowOff) {

                    editText.setShadowLayer(3, -1, 1, ContextCompat.getColor(FinalEdit.this, R.color.Black));
                    shadowIcon.setImageResource(R.drawable.ic_shadow_fill);
                    shadowOff = false;
                } else {

                    shadowIcon.setImageResource(R.drawable.ic_shadow);
                    editText.setShadowLayer(0, 0, 0, Color.WHITE);
                    shadowOff = true;
                }

            }
        });

        textOpacityOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(FinalEdit.this);
                if (textOpacityLayout.getVisibility() == View.GONE) {
                    textOpacityLayout.setVisibility(View.VISIBLE);
                    textFontLayout.setVisibility(View.GONE);
                    textColorLayout.setVisibility(View.GONE);
                    textBgLayout.setVisibility(View.GONE);
                }
            }
        });

        // The slider runs 0 to 255, so the text's alpha is its share of 255.
        opacitySeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                editText.setAlpha(progress / 255f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    private void loadcolor() {
        ColorAdapter colorAdapter = new ColorAdapter(this, textcolorarr);
        colorGrid.setAdapter(colorAdapter);
        colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The hint takes the same color, so an empty field previews the chosen color.
                editText.setTextColor(textcolorarr[i]);
                editText.setHintTextColor(textcolorarr[i]);
            }
        });
    }

    private void loadBgcolor() {
        textBgAdapter bgadapter = new textBgAdapter(this, textcolorarr);
        bgGrid.setAdapter(bgadapter);
        bgGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                editText.setBackgroundColor(textcolorarr[i]);

            }
        });

    }

    /**
     * Lists the files in the assets "font" folder and prefixes each name so it becomes a full
     * asset path, as Typeface.createFromAsset needs; for example, "x.ttf" becomes "font/x.ttf". If
     * listing throws, fontarr keeps whatever it held before, and the grid is set up only when the
     * array is not null.
     */
    private void loadFont() {

        try {
            fontarr = getAssets().list("font");

        } catch (IOException e) {
            e.printStackTrace();
        }

        if (fontarr != null) {

            for (int i = 0; i < fontarr.length; i++) {
                fontarr[i] = "font/" + fontarr[i];
            }
            FontAdapter adapter = new FontAdapter(this, fontarr);
            fontGrid.setAdapter(adapter);
            fontGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Each tap builds a new Typeface from the asset at the same position as the
                    // tapped cell.
                    editText.setTypeface(Typeface.createFromAsset(getAssets(), fontarr[i]));
                    fontChosen = true;
                    fontIndex = i;
                }

            });
        }
    }

    /**
     * Requests an ad each time the screen comes back. On first start onCreate has already taken
     * and cleared Cropping.tempBitmap, so this branch runs only once the field has been set again.
     * It shows the bitmap without clearing the field.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadFBInterstitial();
        if (Cropping.tempBitmap != null) {
            mainImage.setImageBitmap(Cropping.tempBitmap);
            fromedit=false;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared flag so it does not stay true after this screen is gone.
        fromedit=false;
    }

    public void toggleKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInputFromWindow(editText.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
        editText.requestFocus();
    }

    /**
     * Adds a drawable sticker as a full-size child of mainLayout, appends it to mViews and makes
     * it the sticker in edit. The previous sticker's border is cleared first.
     */
    private void addStickerViewNew(int drawableId) {

        removeBorder();
        final MySticker stickerView = new MySticker(this);
        stickerView.setImageResource(drawableId);
        stickerView.setOperationListener(new MySticker.OperationListener() {
            @Override
            public void onDeleteClick() {
                mViews.remove(stickerView);
                mainLayout.removeView(stickerView);
            }

            @Override
            public void onEdit(MySticker mySticker) {

                // mCurrentView cannot be null here, because setCurrentEdit makes every sticker
                // current when it is added, before its listener can fire.
                mCurrentView.setInEdit(false);
                mCurrentView = mySticker;
                mCurrentView.setInEdit(true);
            }



            @Override
            public void onTop(MySticker mySticker) {

                // The sticker moves to the end of mViews and of mainLayout's children, so it is
                // drawn over the others.
                int position = mViews.indexOf(mySticker);
                if (position == mViews.size() - 1) {
                    return;
                }
                // For example, with mViews [A, B, C] and onTop(A), position is 0. Removing A
                // leaves [B, C], and adding at index 2 gives [B, C, A], which matches A being
                // brought to the front of mainLayout.
                View stickerView = mViews.remove(position);
                mViews.add(mViews.size(), stickerView);
                mainLayout.bringChildToFront(stickerView);
            }
        });

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout
                .LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        mainLayout.addView(stickerView, params);
        mViews.add(stickerView);
        setCurrentEdit(stickerView);
    }

    private void addStickerViewNewBitmap(final Bitmap bitmap) {

        // A crop with no visible pixels (such as text of only spaces) is null and adds no sticker.
        if (bitmap == null) return;
        removeBorder();
        final MySticker stickerView = new MySticker(this);
        stickerView.setBitmap(bitmap);
        // Text stickers carry the opacity captured at Done through the view's alpha, not in the
        // bitmap's pixels.
        stickerView.setAlpha(textAlpha);
        stickerView.setOperationListener(new MySticker.OperationListener() {
            @Override
            public void onDeleteClick() {
                mViews.remove(stickerView);
                mainLayout.removeView(stickerView);
            }

            @Override
            public void onEdit(MySticker mySticker) {

                mCurrentView.setInEdit(false);
                mCurrentView = mySticker;
                mCurrentView.setInEdit(true);
            }

            // On a text sticker this handler copies the sticker instead of reordering it. It
            // renders the current sticker's view, trims it and adds the result as a new sticker,
            // which becomes the current one.
            @Override
            public void onTop(MySticker mySticker) {
                // The border is cleared before rendering so it is not part of the copy.
                removeBorder();
                int position = mViews.indexOf(mCurrentView);
                View stickerView = mViews.get(position);
                Bitmap sticker = getBitmapFromView(stickerView);
                Bitmap croppedSticker = CropBitmapTransparency(sticker);
                addStickerViewNewBitmap(croppedSticker);
            }
        });

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout
                .LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        mainLayout.addView(stickerView, params);
        mViews.add(stickerView);
        setCurrentEdit(stickerView);
    }

    /**
     * The sticker showing its edit border. Only setCurrentEdit and onEdit assign it, always to a
     * sticker, so removeBorder hides the border but never clears the reference.
     */
    private MySticker mCurrentView;

    private void setCurrentEdit(MySticker stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        mCurrentView.setInEdit(true);
    }

    private void removeBorder() {

        if (mCurrentView != null) {

            mCurrentView.setInEdit(false);
        }
    }

    /**
     * Hides the soft keyboard using the window token of whichever view holds focus. When nothing
     * is focused, a new View of the activity is used in its place.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View currentFocus = activity.getCurrentFocus();
        if (currentFocus == null) {
            currentFocus = new View(activity);
        }
        inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
    }

    // Returns whether the file was written.
    private boolean saveImage(Bitmap finalBitmap) {
        Log.v("TAG", "saveImageInCache is called");
        // Writes into a "Nasa Selfies" folder at the root of external storage; mkdirs leaves an
        // existing folder as it is.
        File path = Environment.getExternalStorageDirectory();
        File dir = new File(path.getAbsolutePath() + "/Nasa Selfies");
        dir.mkdirs();

        // The name has one-second resolution (yyyyMMdd_HHmmss plus .jpg), so two saves within the
        // same second map to the same file.
        String fileName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";

        File file = new File(dir, fileName);

        // fileUrl carries the file scheme for the media scanner broadcast, while the static url
        // holds the plain path.
        String fileUrl = "file://" + path.getAbsolutePath() + "/Nasa Selfies/" + fileName;
        url = path.getAbsolutePath() + "/Nasa Selfies/" + fileName;

        // The stream is closed on every path, also when compress or flush fails. The explicit close
        // below still closes the file before the media scanner is told of it.
        try (OutputStream fOut = new FileOutputStream(file)) {
            // Quality 100 is the highest JPEG setting. JPEG stores no alpha channel, so
            // transparency in the capture is not kept.
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            fOut.close();
            // The scanner broadcast is sent only after the write succeeds, so the new image is
            // announced only once it exists on disk.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(fileUrl)));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Finds the smallest box around all pixels with alpha above 0 and returns that region as a new
     * bitmap. For example, in a 10 by 5 bitmap whose only visible pixels are at (2,1) and (4,3),
     * minX is 2, maxX 4, minY 1 and maxY 3, giving a 3 by 3 crop starting at (2,1). Every pixel is
     * read with getPixel, so the cost grows with width times height.
     */
    public static Bitmap CropBitmapTransparency(Bitmap sourceBitmap) {
        // The min values start past the last index and the max values start at -1, so when no
        // pixel is visible the maxima stay below the minima.
        int minX = sourceBitmap.getWidth();
        int minY = sourceBitmap.getHeight();
        int maxX = -1;
        int maxY = -1;
        for (int y = 0; y < sourceBitmap.getHeight(); y++) {
            for (int x = 0; x < sourceBitmap.getWidth(); x++) {
                // Shifting right by 24 and masking with 255 extracts the alpha byte of the ARGB
                // int.
                int alpha = (sourceBitmap.getPixel(x, y) >> 24) & 255;
                if (alpha > 0)   // pixel is not 100% transparent
                {
                    if (x < minX)
                        minX = x;
                    if (x > maxX)
                        maxX = x;
                    if (y < minY)
                        minY = y;
                    if (y > maxY)
                        maxY = y;
                }
            }
        }
        // The return can be null, and callers must handle it. Text that renders with no visible
        // pixels gives null here, and addStickerViewNewBitmap then adds no sticker.
        if ((maxX < minX) || (maxY < minY))
            return null; // Bitmap is entirely transparent

        // crop bitmap to non-transparent area and return:
        return Bitmap.createBitmap(sourceBitmap, minX, minY, (maxX - minX) + 1, (maxY - minY) + 1);
    }

    /**
     * Back closes the open panel first, checking the text panel, then the tattoo demo, then the
     * edit sliders, and finishes only when none is open. Unlike close, leaving the text panel this
     * way keeps the typed text and its style.
     */
    @Override
    public void onBackPressed() {

        if (textDemoLayout.getVisibility() == View.VISIBLE) {
            textDemoLayout.setVisibility(View.GONE);
            textDemoLayout.startAnimation(fadeOutAnim);
            closeButton.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
            doneButton.setVisibility(View.GONE);
            saveButton.setVisibility(View.VISIBLE);
        } else if (tattooDemoLayout.getVisibility() == View.VISIBLE) {
            tattooDemoLayout.setVisibility(View.GONE);

        }  else if (editOptionLayout.getVisibility() == View.VISIBLE) {
            editOptionLayout.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
            doneButton.setVisibility(View.GONE);
            saveButton.setVisibility(View.VISIBLE);
        } else {
            finish();
        }

    }

    // Fb Interstitial Ad
    private InterstitialAd interstitialAd;

    /**
     * Creates the interstitial with the placement id from resources. Loading happens in onResume
     * and again after each dismissal, so an ad can be ready when save calls showFBInterstitial.
     */
    private void initFBInterstitial(final Context context) {
        interstitialAd = new InterstitialAd(this, context.getResources().getString(R.string.fb_interstitial));

        // Set listeners for the Interstitial Ad
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                loadFBInterstitial();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Load failures are only logged; showFBInterstitial then finds no loaded ad and
                // shows nothing.
                Log.e("adserror", " " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
    }

    private void loadFBInterstitial() {
        if (interstitialAd != null) {
            interstitialAd.loadAd();

        }
    }

    public void showFBInterstitial() {
        if (interstitialAd != null) {
            if (interstitialAd.isAdLoaded()) {
                interstitialAd.show();

            }
        }
    }

}
