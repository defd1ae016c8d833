/*
 * Handles the finished download of a question pack. It passes the stream to ShareUtils.extract
 * with the data path, reads the pack's JSON array of image entries, and inserts each complete
 * entry as a row of table ZGAME through a GameDataLoader. After every entry is processed it stores
 * index plus one as the next pack to fetch. The GameDialog that started the download is dismissed
 * whether the download, extraction or parsing succeeds or fails.
 */
package it.mediaset.tikitaka.android.gui.game;

import android.content.ContentValues;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.koushikdutta.async.future.FutureCallback;

import it.mediaset.tikitaka.android.GameDataLoader;
import it.mediaset.tikitaka.android.TikiTaka;
import it.mediaset.tikitaka.android.util.ShareUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

final class DataFileCallback implements FutureCallback<InputStream> {

    /**
     * The index.
     */
    private final int index;
    
    /**
     * The dialog.
     */
    final GameDialog dialog;
    
    /**
     * Instantiates a new data file callback.
     *
     * @param dialogRef the dialog reference
     * @param index the index
     */
    DataFileCallback(final GameDialog dialogRef, final int index) {
        this.dialog = dialogRef;
        // index names both the pack folder and its JSON file, and it sets the next pack index on
        // success.
        this.index = index;
    }
    
    @Override
    public void onCompleted(final Exception e, final InputStream inputStream) {
        
        // A failed download skips extraction and leaves the stored pack index unchanged.
        if (e == null) {
            
            try {
                ShareUtils.extract(inputStream, 
                		     ShareUtils.getDataPath());

                try {
                    
                	int imagesJsonIndex =  0;

                    // For index 3 with a "/" separator, this resolves to the data path followed by
                    // "3/3.json".
                    final String imagesJsonFile = ShareUtils.getDataPath() + index 
                            + File.separator + index + ".json";
                    
                    final String json = ShareUtils.readFile(imagesJsonFile);

                    final JsonParser parser = new JsonParser();
                    // The file must hold a top-level JSON array; otherwise getAsJsonArray throws,
                    // the inner catch prints it, and the pack index is not advanced.
                    final JsonArray array = parser.parse(json).getAsJsonArray();

                    final GameDataLoader loader = new GameDataLoader(dialog.getActivity());
                    // The loader must be opened before loader.database is used for the inserts
                    // below.
                    loader.open();
                    
                    for (imagesJsonIndex = 0; imagesJsonIndex < array.size(); imagesJsonIndex++) {
                        JsonObject jsonObject = array.get(imagesJsonIndex).getAsJsonObject();
                        
                        // An entry missing any of the four keys is skipped with no message.
                        if (jsonObject.has("imageID") && 
                            jsonObject.has("response") && 
                            jsonObject.has("level") &&
                            jsonObject.has("category")) {


                            // A bad value in one entry, such as a non-numeric level, skips only
                            // that entry and does not stop the rest.
                            try {
                                final String imageName = jsonObject.get("imageID").getAsString();
                                final String response = jsonObject.get("response").getAsString();
                                final int level = jsonObject.get("level").getAsInt();
                                final int category = jsonObject.get("category").getAsInt();
                                
                                
                                final ContentValues values = new ContentValues();
                                values.put("ZLEVELID", level);
                                // New rows start as not yet played.
                                values.put("ZALREADYPLAYED", 0);
                                values.put("ZIMAGEID", imageName);
                                values.put("ZRESPONSE", response);
                                values.put("ZCATEGORY", category);
                                
                                loader.database.insert("ZGAME", null, values);
                                
    
                            } catch (Exception entryError)  {
                                
                                entryError.printStackTrace();
    
                            } 

                        }
                        
                    }



                    loader.helper.close();

                    // Reached only when reading and parsing finished without throwing; a pack with
                    // index 3 sets the next pack to 4.
                    TikiTaka.app.setNextPackIndex(index + 1);
                    
                } catch (Exception inE) {

                    inE.printStackTrace();

                } finally {

                	dialog.getDialog().dismiss();                      
                }
                
            } catch (IOException ex) {
                ex.printStackTrace();

            } finally {

            	dialog.getDialog().dismiss();                
            }

        } else {
            

            // A download error closes the dialog without touching the data folder or the pack
            // index.
            dialog.getDialog().dismiss();
        }
        
    }

}
