/*
 * Asks Google Play for an in-app review, and opens the app's Play Store page instead when the
 * review request fails or the device is older than Lollipop. Both paths use the static mContext
 * activity, so it must be set before either method is called.
 */
package utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;

public class PlayStoreUtil
{
    public static Activity mContext;

    public static void CheckForUpdate( )
    {

    }

    public static void InAppReview( String a_packageName )
    {
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP )
        {
            // The manager is built from mContext, and the later launchReviewFlow call also needs
            // that same activity.
            final ReviewManager manager = ReviewManagerFactory.create( mContext );
            Task<ReviewInfo> request = manager.requestReviewFlow( );

            request.addOnCompleteListener( ( final Task<ReviewInfo> task ) ->
            {
                if( task.isSuccessful( ) )
                {
                    // The review info is read and the flow launched inside a Runnable posted to
                    // the activity's UI thread.
                    mContext.runOnUiThread( new Runnable( )
                    {
                        @Override
                        public void run()
                        {
                            ReviewInfo reviewInfo = task.getResult( );
                            Task<Void> flow = manager.launchReviewFlow( mContext, reviewInfo );
                            flow.addOnCompleteListener( task -> Log.i( "PlayStoreUtil", "Flow complete" ) );

                            Log.i( "PlayStoreUtil", "Open Review dialog" );
                        }
                    });
                }
                else
                {
                    // A failed review request still leaves the user a way to rate the app, through
                    // the store page.
                    OpenPlayStorePage( a_packageName );
                }
            } );
        }
        else
        {
            OpenPlayStorePage( a_packageName );
        }
    }

    public static void OpenPlayStorePage( String a_packageName )
    {
        Log.i( "PlayStoreUtil", "Launch Play Store Page" );
        Intent intent = new Intent( Intent.ACTION_VIEW );
        // The package name is appended unencoded as the id query parameter of the store details
        // URL.
        intent.setData( Uri.parse( "https://play.google.com/store/apps/details?id=" + a_packageName ) );
        intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
        try
        {
            mContext.startActivity( intent );
        }
        catch( ActivityNotFoundException e )
        {
        }
    }
}
