/*
 * Runs a camera preview and takes photos when the on-screen button or the band's key is pressed,
 * then saves them to the gallery. onResume opens the camera and surfaceCreated supplies the
 * surface, in either order; startPreview starts only when both are present. onPause releases the
 * camera and unregisters the band callback. Scene-mode and ISO choices are applied only when the
 * camera's reported list contains them. mTaking keeps a second shot from starting while one is
 * pending.
 */
package com.cybelio.mormaii.mormaiipulse;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.brinomex.smablelib.component.SimpleSmaCallback;
import com.brinomex.smablelib.component.SmaManager;
import com.cybelio.mormaii.mormaiipulse.adapters.DialogIsoAdapter;
import com.cybelio.mormaii.mormaiipulse.adapters.SceneModeAdapter;

import java.io.OutputStream;
import java.util.List;

/**
 * Selfie mode: a camera preview (front camera when there is one) whose shutter is the button and
 * the band's key. Scene mode and ISO can be chosen; the photo goes to the gallery.
 */
public class CameraActivity extends BaseActivity implements SurfaceHolder.Callback {

    /**
     * Null whenever the camera is not open: before onResume, after onPause, or after a failed
     * open. Every method that uses it checks for null first.
     */
    Camera mCamera;
    /**
     * Kept from the last onResume and read again by startPreview to get the same camera's
     * orientation.
     */
    int mCameraId;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed; startPreview needs it to attach the
     * preview.
     */
    SurfaceHolder mHolder;
    /**
     * True from takePicture until the picture callback runs, or until onPause resets it.
     */
    boolean mTaking;

    /**
     * The band's key runs the same path as the shutter button, posted to the UI thread where all
     * the other camera calls are made.
     */
    private SimpleSmaCallback mSmaCallback = new SimpleSmaCallback() {
        @Override
        public void onKeyDown(byte key) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    takePicture();
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);

        setSupportActionBar((Toolbar) findViewById(R.id.my_toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        setTitle("Selfie");

        ((SurfaceView) findViewById(R.id.camera_preview)).getHolder().addCallback(this);

        GridView gridView = (GridView) findViewById(R.id.gv_scene_mode);
        gridView.setAdapter(new SceneModeAdapter(this));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                setSceneMode(SceneModeAdapter.SCENE[position]);
            }
        });

        findViewById(R.id.btn_iso).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(CameraActivity.this)
                        .setTitle("ISO")
                        .setAdapter(new DialogIsoAdapter(CameraActivity.this), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int position) {
                                // The first entry is the "Automático" label.
                                setIso(position == 0 ? "auto" : DialogIsoAdapter.ISO[position]);
                            }
                        })
                        .show();
            }
        });

        findViewById(R.id.btn_take_picture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                takePicture();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Camera.CameraInfo info = new Camera.CameraInfo();
        // If there are several front cameras, the last one wins. With none, mCameraId keeps its
        // previous value, which starts at 0.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                mCameraId = i;
            }
        }
        try {
            // Camera.open throws a RuntimeException when the camera is busy or unavailable; that
            // case is folded into the null check below.
            mCamera = Camera.open(mCameraId);
        } catch (RuntimeException e) {
            mCamera = null;
        }
        if (mCamera == null) {
            Toast.makeText(this, "Não foi possível abrir a câmera", Toast.LENGTH_SHORT).show();
            // Returns before startPreview and before the callback is registered, so a screen with
            // no camera never reacts to the band's key.
            finish();
            return;
        }
        startPreview();
        // Registered only once the camera is open; onPause removes it again.
        SmaManager.getInstance().addSmaCallback(mSmaCallback);
    }

    @Override
    protected void onPause() {
        // The callback is removed before the camera is released, so a key press cannot reach a
        // camera that is already freed.
        SmaManager.getInstance().removeSmaCallback(mSmaCallback);
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        // A pending shot's callback may never arrive once the camera is released, so the flag is
        // cleared here, or the shutter would stay blocked after resume.
        mTaking = false;
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHolder = holder;
        // If onResume already opened the camera, the preview starts here; otherwise this returns
        // and onResume starts it.
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHolder = null;
    }

    /**
     * Starts the preview once both the camera and the surface exist, turned to the screen.
     */
    private void startPreview() {
        if (mCamera == null || mHolder == null) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(mCameraId, info);
        // getRotation returns 0 to 3, one step per quarter turn, so this gives 0, 90, 180 or 270
        // degrees.
        int degrees = getWindowManager().getDefaultDisplay().getRotation() * 90;
        boolean front = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        try {
            // The front camera's preview is mirrored, so its angle is negated. Example: front,
            // orientation 270, rotation 0 gives (360 - 270) % 360 = 90. Back, orientation 90,
            // display at 90 gives (90 - 90 + 360) % 360 = 0.
            mCamera.setDisplayOrientation(front ? (360 - (info.orientation + degrees) % 360) % 360
                    : (info.orientation - degrees + 360) % 360);
            Camera.Parameters params = mCamera.getParameters();
            // This sets the rotation written with the saved JPEG, not the preview rotation. The
            // front camera adds the display angle instead of subtracting it; for example, 270 + 90
            // gives 0.
            params.setRotation(front ? (info.orientation + degrees) % 360 : (info.orientation - degrees + 360) % 360);
            mCamera.setParameters(params);
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
        } catch (Exception e) {
            Toast.makeText(this, "Não foi possível abrir a câmera", Toast.LENGTH_SHORT).show();
        }
    }

    private void setSceneMode(String mode) {
        if (mCamera == null) {
            return;
        }
        Camera.Parameters params = mCamera.getParameters();
        List<String> modes = params.getSupportedSceneModes();
        // getSupportedSceneModes can return null when the camera has no scene modes; both a null
        // and an unlisted mode end in the "not supported" toast.
        if (modes != null && modes.contains(mode)) {
            params.setSceneMode(mode);
            apply(params, mode);
        } else {
            Toast.makeText(this, "Modo não suportado: " + mode, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The "iso-values" list names the values either plainly ("100") or with a prefix ("ISO100").
     */
    private void setIso(String iso) {
        if (mCamera == null) {
            return;
        }
        Camera.Parameters params = mCamera.getParameters();
        // "iso-values" is a vendor parameter outside the documented API; when a camera does not
        // report it, every ISO choice ends in the toast below.
        String values = params.get("iso-values");
        if (values != null) {
            // Example: with "auto,ISO100,ISO200", iso "100" matches "ISO100", which is the value
            // set; "auto" matches directly. The comparison ignores case.
            for (String value : values.split(",")) {
                if (value.equalsIgnoreCase(iso) || value.equalsIgnoreCase("ISO" + iso)) {
                    params.set("iso", value);
                    apply(params, "ISO " + iso);
                    return;
                }
            }
        }
        Toast.makeText(this, "ISO não suportado: " + iso, Toast.LENGTH_SHORT).show();
    }

    private void apply(Camera.Parameters params, String label) {
        try {
            // setParameters throws a RuntimeException if the camera rejects a value it listed, so
            // the failure is shown instead of crashing.
            mCamera.setParameters(params);
            Toast.makeText(this, label, Toast.LENGTH_SHORT).show();
        } catch (RuntimeException e) {
            Toast.makeText(this, "Não suportado: " + label, Toast.LENGTH_SHORT).show();
        }
    }

    private void takePicture() {
        // Both the button and the band's key can call this; the flag drops presses made while a
        // shot is in progress.
        if (mCamera == null || mTaking) {
            return;
        }
        mTaking = true;
        mCamera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                // Saving runs in the picture callback before the flag is cleared, so a new shot
                // cannot begin until this photo is written.
                savePicture(data);
                mTaking = false;
                // After takePicture the Camera API stops the preview, so it is restarted. The null
                // check covers a camera released by onPause before this callback ran.
                if (mCamera != null) {
                    mCamera.startPreview();
                }
            }
        });
    }

    /**
     * Writes the JPEG into a new gallery (MediaStore) entry.
     */
    private void savePicture(byte[] data) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "Selfie_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        try {
            // Any exception from the insert, the open or the write shows the error toast, and the
            // photo is lost.
            Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            OutputStream out = getContentResolver().openOutputStream(uri);
            out.write(data);
            out.close();
            Toast.makeText(this, "Foto salva na galeria", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(this, "Erro ao salvar a foto", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
