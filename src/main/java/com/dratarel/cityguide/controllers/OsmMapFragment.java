/*
 * Shows an offline map for a screen: a packaged MBTiles resource is copied to storage and served
 * through osmdroid, and points of interest, routes and the device location are drawn on top.
 * onCreateView copies the file and then builds the map, which in turn prepares the POI positions,
 * draws the route, adds the markers, sets the zoom and adds the location overlay. Routes are
 * either straight lines or road routes fetched in background tasks, or a mix that depends on which
 * POIs are helpers. Each marker has an info window that opens the POI's detail screen.
 */
package com.dratarel.cityguide.controllers;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratarel.cityguide.MainActivity;
import com.dratarel.cityguide.R;
import com.dratarel.cityguide.models.BaseModel;
import com.dratarel.cityguide.models.Category;
import com.dratarel.cityguide.models.Event;
import com.dratarel.cityguide.models.Poi;
import com.dratarel.cityguide.models.Top100;
import com.dratarel.cityguide.utils.CommonHelper;
import com.dratarel.cityguide.utils.PathType;
import com.dratarel.cityguide.utils.PoiOptions;
import com.dratarel.cityguide.utils.ZoomOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.osmdroid.DefaultResourceProxyImpl;
import org.osmdroid.ResourceProxy;
import org.osmdroid.bonuspack.overlays.InfoWindow;
import org.osmdroid.bonuspack.overlays.Marker;
import org.osmdroid.bonuspack.overlays.MarkerInfoWindow;
import org.osmdroid.bonuspack.overlays.Polyline;
import org.osmdroid.bonuspack.routing.OSRMRoadManager;
import org.osmdroid.bonuspack.routing.Road;
import org.osmdroid.bonuspack.routing.RoadManager;
import org.osmdroid.tileprovider.IRegisterReceiver;
import org.osmdroid.tileprovider.MapTileProviderArray;
import org.osmdroid.tileprovider.modules.IArchiveFile;
import org.osmdroid.tileprovider.modules.MBTilesFileArchive;
import org.osmdroid.tileprovider.modules.MapTileFileArchiveProvider;
import org.osmdroid.tileprovider.modules.MapTileFilesystemProvider;
import org.osmdroid.tileprovider.modules.MapTileModuleProviderBase;
import org.osmdroid.tileprovider.tilesource.ITileSource;
import org.osmdroid.tileprovider.tilesource.XYTileSource;
import org.osmdroid.tileprovider.util.SimpleRegisterReceiver;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.PathOverlay;
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay;

public class OsmMapFragment extends Fragment {

    /**
     * Static defaults that onCreateView overwrites with MainActivity's values; being static, the
     * values are shared by every instance.
     */
    protected static String folderName = "osmdroid";
    protected static String fileExtension = "mbtiles";

    protected Context context;
    /**
     * Raw resource id of the MBTiles archive; its entry name also becomes the copied file's name.
     */
    protected int fileId;
    protected String fileName;
    protected MapView mapView;
    public static int LINES_WIDTH = 3;
    protected ZoomOptions zoomOptions;
    protected PoiOptions poiOptions;
    protected List<Poi> pois;
    protected CommonHelper commonHelper;
    /**
     * POI positions in the same order as pois; shouldPathBeDrawn requires it to be non-empty.
     */
    protected List<GeoPoint> geoPoints;
    /**
     * Category slug that marks a POI as a helper: it gets an invisible marker, no number, and in
     * mixed routes it is joined by straight lines.
     */
    public String HELPER_POI = "helper";
    protected Map<Marker, BaseModel> markerPoiMap = new HashMap<>();
    /**
     * Running number of visible markers, reset on each view creation; for POIs [A, helper, B] A is
     * numbered 1 and B 2.
     */
    protected int nonHelperCount;
    protected MyLocationNewOverlay myLocationoverlay;

    /**
     * For the fragment manager, which re-creates the fragment when its screen is re-created. Such a
     * copy has no map file or options, so it shows nothing; the screen replaces it with a new map
     * when it gains focus.
     */
    public OsmMapFragment() {
    }

    /**
     * The caller's context is kept and used for the map, files and toasts in place of the
     * fragment's own.
     */
    public OsmMapFragment(Context context, int fileId, ZoomOptions zoomOptions) {
        this.context = context;
        this.fileId = fileId;
        this.zoomOptions = zoomOptions;
    }

    public OsmMapFragment(Context context, int fileId, ZoomOptions zoomOptions, PoiOptions poiOptions) {
        this(context, fileId, zoomOptions);
        this.poiOptions = poiOptions;
        this.pois = poiOptions.getPois();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fragment made with the no-argument constructor has no context and shows no view.
        if (context == null)
            return null;
        nonHelperCount =0;
        folderName = MainActivity.FOLDER_NAME;
        fileExtension = MainActivity.FILE_EXTENSION;
        // For a resource named "city" the file name is "city", stored as "city.mbtiles" in the map
        // folder.
        fileName = getResources().getResourceEntryName(fileId);

        // The copy must finish before createMap, which only builds the map when the copied file
        // exists.
        copyFile();
        BaseActivity activity = (BaseActivity) getActivity();
        // The host screen must be a BaseActivity, since it is cast to one.
        commonHelper = activity.getHelper();

        return createMap();
    }


    protected MapView createMap() {
        IRegisterReceiver registerReceiver = new SimpleRegisterReceiver(context.getApplicationContext());
        String[] baseUrl = {"http://tile.openstreetmap.org/"};

        // Tiles are 256 pixels, PNG, for zoom levels 1 to 18.
        ITileSource tileSource = new XYTileSource("Mapnik", ResourceProxy.string.offline_mode, 1, 18, 256, ".png", baseUrl);

        /*
         * First we create the tile providers that we want to use. In this case we want
         * to use cached tiles from online and will also show tiles from a local database.
         */
        MapTileFilesystemProvider fileSystemProvider = new MapTileFilesystemProvider(registerReceiver, tileSource);
        File file = getFile();
        if (file.exists()) {
            //Tutaj inicjowane przez plik
            MBTilesFileArchive mbtilesFileArchive = MBTilesFileArchive.getDatabaseFileArchive(file);

            // The archive provider reads tiles straight from the copied MBTiles database.
            MapTileFileArchiveProvider fileArchiveProvider = new MapTileFileArchiveProvider(registerReceiver, tileSource,
                    new IArchiveFile[]{mbtilesFileArchive});

            /*
             * The final step is to create our TileProviderArray that wraps around the tile
             * providers.
             */
            MapTileModuleProviderBase[] pTileProviderArray = new MapTileModuleProviderBase[]{
                    fileSystemProvider,
                    fileArchiveProvider
            };

            MapTileProviderArray tileProviderArray = new MapTileProviderArray(tileSource, registerReceiver, pTileProviderArray);

            mapView = new MapView(context, 256, new DefaultResourceProxyImpl(context), tileProviderArray);

            // geoPoints must exist before drawPath checks it; straight path overlays are added
            // before the markers and so are drawn under them, and the location overlay is added
            // last.
            prepareGeoPoints();
            drawPath();
            createMarkers();
            setMapZoom();

            addMyLocation();
            mapView.invalidate();
        } else
            ((LocationsOsmActivity)getActivity()).showDialog("Error copying map file", true);

        return mapView;
    }

    /**
     * Must build the same path as copyFile: the map folder on external storage when it is mounted,
     * otherwise under the app's files directory, plus the file name and extension.
     */
    protected File getFile() {
        File outputPathDirectory;
        File outputPath;

        Boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

        if (isSDPresent) {
            outputPathDirectory = new File(Environment.getExternalStorageDirectory(), "/" + folderName);
        } else {
            ContextWrapper cw = new ContextWrapper(context.getApplicationContext());
            File directory = cw.getFilesDir();
            outputPathDirectory = new File(cw.getFilesDir(), "/" + folderName);
        }

        outputPath = new File(outputPathDirectory, fileName + "." + fileExtension);
        return outputPath;
    }

    protected void setMapZoom() {
        mapView.setMinZoomLevel(zoomOptions.getZoomMin());
        mapView.setMaxZoomLevel(zoomOptions.getZoomMax());

        mapView.setBuiltInZoomControls(true);
        mapView.setMultiTouchControls(true);
        mapView.setScrollableAreaLimit(zoomOptions.getBounds());
        final ViewTreeObserver vto = mapView.getViewTreeObserver();
        // Zoom and center are applied on the first layout pass, once the map view has its size,
        // and the listener then removes itself so later layouts do not reset the view.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                if (zoomOptions.getMarkerBounds() == null) {
                    mapView.getController().setZoom(zoomOptions.getZoomStart());
                    mapView.getController().setCenter(zoomOptions.getZoomPoint());
                } else {
                    // With marker bounds set, the map fits those bounds and then zooms in one
                    // level further than the fit.
                    mapView.zoomToBoundingBox(zoomOptions.getMarkerBounds());
                    mapView.getController().zoomIn();
                }
                removeOnGlobalLayoutListener(mapView,this);

            }
        });
    }

    /**
     * The removal method was renamed in API 16, so older devices call the earlier name.
     */
    public static void removeOnGlobalLayoutListener(View v, ViewTreeObserver.OnGlobalLayoutListener listener) {

        if(Build.VERSION.SDK_INT < 16) {
            v.getViewTreeObserver().removeGlobalOnLayoutListener(listener);

        } else {
            v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);

        }

    }

    public void addMyLocation() {
        // The overlay draws the device position and its accuracy circle; following is turned off,
        // so the map does not pan as the device moves.
        myLocationoverlay = new MyLocationNewOverlay(context, mapView);
        myLocationoverlay.disableMyLocation();
        myLocationoverlay.enableMyLocation();
        myLocationoverlay.disableFollowLocation();
        myLocationoverlay.setDrawAccuracyEnabled(true);
        mapView.getOverlays().add(myLocationoverlay);
        mapView.invalidate();
    }

    // Location updates stop while the screen is paused and start again when it resumes.
    @Override
    public void onResume() {
        super.onResume();
        // The overlay is null when no map was built, because the fragment had no context or the
        // file was missing.
        if (myLocationoverlay != null)
            myLocationoverlay.enableMyLocation();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (myLocationoverlay != null)
            myLocationoverlay.disableMyLocation();
    }

    /**
     * Each POI gets one marker, recorded in markerPoiMap with its POI; with no POIs the map has no
     * markers.
     */
    protected void createMarkers() {
        if (pois != null && !pois.isEmpty()) {
            for (Poi poi : pois) {
                Marker marker = prepareMarker(poi);
                markerPoiMap.put(marker, poi);
                mapView.getOverlays().add(marker);
            }
        }
    }

    /**
     * Prepare list of GeoPoints
     */
    protected void prepareGeoPoints() {
        geoPoints = new ArrayList<GeoPoint>();
        for (Poi poi : pois) {
            geoPoints.add(getPosition(poi));
        }
    }

    /**
     * Helper POIs get a transparent icon, so they stay on the map without being seen; other POIs
     * get the configured bitmap, numbered when special markers apply, and none is set when
     * poiOptions has no bitmap.
     */
    protected Marker prepareMarker(Poi poi) {
        Marker marker = new Marker(mapView);
        marker.setPosition(getPosition(poi));
        marker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);

        //przypisana do markera ikona
        Drawable markerIcon = null;
        if (isHelper(poi)) {
            markerIcon = new ColorDrawable(Color.TRANSPARENT);
        } else {
            // The counter only grows for visible POIs, so numbers follow the order of pois with
            // helpers skipped.
            nonHelperCount++;
            if(poiOptions.getMarker() != null) {
                if(shouldSpecialMarkerBeDrawn()){
                    markerIcon = prepareSpecialDrawable(nonHelperCount, poiOptions.getMarker());
                } else
                    markerIcon = new BitmapDrawable(getResources(), poiOptions.getMarker());
            }

        }
        marker.setIcon(markerIcon);

        MarkerInfoWindow infoWindow = new PoiInfoWindow(R.layout.bonuspack_bubble, mapView, poi);
        marker.setInfoWindow(infoWindow);
        return marker;
    }

    /**
     * A number is drawn only when special markers and route drawing are both on and a marker
     * bitmap is set.
     */
    protected boolean shouldSpecialMarkerBeDrawn() {
        return poiOptions.getPathOptions().isDrawSpecialMarkers() && poiOptions.getMarker() != null && poiOptions.getPathOptions().isDrawRoute();
    }

    /**
     * A POI without a category is never a helper.
     */
    protected boolean isHelper(Poi poi) {
        Category category = poi.getCategory();
        boolean isHelper = false;
        if (category != null) {
            String slug = category.getSlug();
            isHelper = slug.equals(HELPER_POI);
        }
        return isHelper;
    }

    // Returns a copy of the marker bitmap with the given number drawn on it
    protected Drawable prepareSpecialDrawable(int number, Bitmap marker) {

        // The copy is mutable so the canvas can draw on it, leaving the shared marker bitmap as it
        // was.
        Bitmap bm = marker.copy(marker.getConfig(), true);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        TextView textView = new TextView(context);
        textView.setTextAppearance(context, android.R.style.TextAppearance_Medium);
        // The text size follows the platform's medium text appearance in this context.
        float size = textView.getTextSize();
        paint.setTextSize(size);
        paint.setFakeBoldText(true);
        Canvas canvas = new Canvas(bm);
        //centers the text horizontally and places it about 5/12 of the way down
        int xPos = canvas.getWidth() / 2;
        // Integer division comes first: a 48-pixel-high bitmap gives 48 / 12 * 5 = 20; with ascent
        // -20 and descent 5 the sum is -15, 5 * -15 / 12 = -6.25, so the baseline sits at 26.
        int yPos = (int) ((canvas.getHeight() / 12) * 5 - ((5 * (paint.descent() + paint.ascent())) / 12));
        //draws the number onto the bitmap
        canvas.drawText(Integer.toString(number), xPos, yPos, paint);
        return new BitmapDrawable(bm);
    }


    protected GeoPoint getPosition(Poi poi) {
        Double latitude = poi.getLatitude();
        Double longitude = poi.getLongitude();
        return new GeoPoint(latitude, longitude);
    }


    /**
     * When the route type needs a connection and none exists, nothing is drawn at all; CUSTOM
     * draws straight lines, OSM_WEB one road route through every point, and BOTH the mixed path.
     */
    protected void drawPath() {
        if (shouldPathBeDrawn()) {
            PathType pathType = poiOptions.getPathOptions().getPathType();
            if(!isConnectionRequiredAndNotEstablished())
                switch (pathType) {
                    case CUSTOM:
                        drawCustomPath();
                        break;
                    case OSM_WEB:
                        drawOsmWebPath();
                        break;
                    case BOTH:
                        drawMixedPath();
                    default:
                        break;
                }
        }

    }

    /**
     * Drawing needs route drawing switched on, a path type set and at least one POI position.
     */
    protected boolean shouldPathBeDrawn() {
        boolean isDrawn = true;
        boolean isOrdered = poiOptions.getPathOptions().isDrawRoute() && poiOptions.getPathOptions().getPathType() != null;
        boolean areGeoPoints = !(geoPoints == null || geoPoints.isEmpty());
        if (!isOrdered || !areGeoPoints)
            isDrawn = false;
        return isDrawn;
    }


    protected void drawCustomPath() {
        drawPathBetweenPoints(geoPoints);
    }

    /**
     * Points are joined in list order by straight segments in the configured line color; road
     * routes from the web end up here as well.
     */
    protected void drawPathBetweenPoints(List<GeoPoint> roadPoints) {
        PathOverlay myPath = new PathOverlay(poiOptions.getLineColor(), context);
        for (GeoPoint p : roadPoints) {
            myPath.addPoint(p);
        }
        mapView.getOverlays().add(myPath);
        setPathColor(myPath);
    }

    /**
     * Only the stroke width changes, to LINES_WIDTH; the color comes from the overlay's
     * constructor.
     */
    protected void setPathColor(PathOverlay myPath) {
        Paint pPaint = myPath.getPaint();
        pPaint.setStrokeWidth(LINES_WIDTH);
        myPath.setPaint(pPaint);
    }

    protected void drawOsmWebPath() {
        drawPathFromWeb(geoPoints);
    }

    /**
     * The route is fetched in the background, so it appears on the map only after the request
     * completes.
     */
    protected void drawPathFromWeb(List<GeoPoint> points) {
        GeoPoint[] waypoints = points.toArray(new GeoPoint[points.size()]);
        GetRoadTask getRoadTask = new GetRoadTask();
        getRoadTask.execute(waypoints);
    }

    /**
     * Non-helper POIs are gathered into road runs sent to the routing service, and each stretch of
     * helpers is drawn as straight lines from the non-helper before it to the one after it. For
     * [A, B, H, C, D]: A and B make a road run, H starts the straight line [B, H], C ends it as
     * [B, H, C] and begins a new run, and D completes the road run [C, D].
     */
    protected void drawMixedPath() {
        List<GeoPoint> roadPoints = new ArrayList<GeoPoint>();
        List<GeoPoint> pathPoints = new ArrayList<GeoPoint>();


        boolean isPreviousHelper = false;
        for (int i = 0; i < pois.size(); i++) {
            Poi current = pois.get(i);
            GeoPoint currentPos = getPosition(current);
            if (isHelper(current)) {
                // Entering a helper run: the previous non-helper point starts the straight
                // segment, and the pending road run is sent if it holds at least two points, then
                // dropped either way.
                if(!isPreviousHelper && i > 0) {
                    pathPoints.add(getPosition(pois.get(i-1)));
                    pathPoints.add(currentPos);
                    if(roadPoints.size() > 1) {
                        drawPathFromWeb(roadPoints);
                    }
                    roadPoints.clear();
                } else {
                    // A helper run that starts the list begins its straight segment at the helper
                    // itself.
                    pathPoints.add(currentPos);
                }
                isPreviousHelper = true;
            } else {
                // Leaving a helper run: the current point ends the straight segment and also
                // starts the next road run, so the two drawings meet.
                if(isPreviousHelper && i > 0) {
                    pathPoints.add(currentPos);
                    drawPathBetweenPoints(pathPoints);
                    pathPoints.clear();
                    roadPoints.add(currentPos);
                }
                else {
                    roadPoints.add(currentPos);
                }
                isPreviousHelper = false;
            }
        }
        // The runs still open after the last POI are drawn too.
        if(roadPoints.size() > 1) {
            drawPathFromWeb(roadPoints);
        }
        if(pathPoints.size() > 1) {
            drawPathBetweenPoints(pathPoints);
        }
    }

    protected boolean isConnectionRequiredAndNotEstablished() {
        boolean connectionMissing = false;
        PathType pathType = poiOptions.getPathOptions().getPathType();
        if(pathType == PathType.OSM_WEB || pathType == PathType.BOTH) {
            // Only OSM_WEB and BOTH need the network; CUSTOM never does.
            connectionMissing = !commonHelper.isConnectingToInternet();
        }
        return connectionMissing;
    }

    /**
     * Runs the road request off the main thread and draws the result on the main thread, in
     * poiOptions' line color as a plain path rather than the returned polyline.
     */
    private class GetRoadTask extends AsyncTask<GeoPoint, Void, Road> {
        @Override
        protected Road doInBackground(GeoPoint... waypoints) {
            RoadManager roadManager = new OSRMRoadManager();

            return roadManager.getRoad(new ArrayList<GeoPoint>(Arrays.asList(waypoints)));
        }

        @Override
        protected void onPostExecute(Road result) {
            super.onPostExecute(result);
            Polyline roadOverlay = RoadManager.buildRoadOverlay(result, context);
            List<GeoPoint> roadPoints = roadOverlay.getPoints();
            drawPathBetweenPoints(roadPoints);
        }
    }

    /**
     * Each marker has its own window tied to one POI, so a tap always opens that POI's details.
     */
    private class PoiInfoWindow extends MarkerInfoWindow {
        protected Poi poi;

        public PoiInfoWindow(int layoutResId, MapView mapView, Poi poi) {
            super(layoutResId, mapView);
            this.poi = poi;

        }

        @Override
        public void onClose() {

        }

        @Override
        public void onOpen(Object item) {
            // The marker reference is stored so the loop below can tell this window from the
            // others.
            mMarkerRef = (Marker) item;
            LinearLayout layout = (LinearLayout) mView.findViewById(R.id.bubble_layout);
            TextView txtTitle = (TextView) mView.findViewById(R.id.bubble_title);

            // The name is taken in the current language, with the default language as fallback.
            String title = poi.getName(CommonHelper.currentLanguage, CommonHelper.defaultLanguage);
            txtTitle.setText(title);

            layout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = createIntent(poi);
                    context.startActivity(intent);
                    close();
                }
            });

            //zamykanie poprzednich
            List<InfoWindow> opened = InfoWindow.getOpenedInfoWindowsOn(mMapView);
            // Only PoiInfoWindows on this map are checked; the window just opened is left open.
            for (InfoWindow wnd : opened) {
                if (wnd instanceof PoiInfoWindow) {
                    PoiInfoWindow poiWnd = (PoiInfoWindow) wnd;
                    if (!poiWnd.mMarkerRef.equals(mMarkerRef)) {
                        poiWnd.close();
                    }
                }
            }
        }
    }

    /**
     * The extra's key depends on the model's runtime type: "poiId", "top100Id" or "eventId"; any
     * other model gives an intent with no id.
     */
    public Intent createIntent(BaseModel poi) {
        Class cls = commonHelper.getClassForKey(CommonHelper.AvalibleActivities.LocationDetailsActivity);
        Intent intent = new Intent(context, cls);
        if (poi instanceof Poi) {
            intent.putExtra("poiId", poi.getId());
        } else if (poi instanceof Top100) {
            intent.putExtra("top100Id", poi.getId());
        } else if (poi instanceof Event) {
            intent.putExtra("eventId", poi.getId());
        }
        return intent;
    }


    protected void copyFile() {
        File outputPathDirectory;
        File outputPath;

        Boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

        if (isSDPresent) {
            outputPathDirectory = new File(Environment.getExternalStorageDirectory(), "/" + folderName);
        } else {
            ContextWrapper cw = new ContextWrapper(context.getApplicationContext());
            File directory = cw.getFilesDir();
            outputPathDirectory = new File(cw.getFilesDir(), "/" + folderName);
        }
        // The folder is created when missing; the choice of folder must match getFile.
        outputPathDirectory.mkdirs();

        outputPath = new File(outputPathDirectory, fileName + "." + fileExtension);

        // The file is rewritten from the raw resource on every view creation, overwriting any
        // earlier copy; both streams are closed however the copy ends.
        try (OutputStream out = new FileOutputStream(outputPath);
             InputStream in = getResources().openRawResource(fileId)) {

            // The copy runs in 1 KB chunks until read returns -1 at the end of the resource.
            byte[] buffer = new byte[1024];
            int read = 0;

            //Kopiowanie pliku
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);

            }
            out.flush();

        } catch (Exception e) {
            // Any failure shows its message and finishes the host screen.
            e.printStackTrace();
            Toast.makeText(context.getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            getActivity().finish();

        } catch (OutOfMemoryError e) {
            Toast.makeText(context.getApplicationContext(), getResources().getString(R.string.no_disk_space), Toast.LENGTH_SHORT).show();
            getActivity().finish();
        }
    }

}
