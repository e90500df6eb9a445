/*
 * Swaps in new shared lists before every test, because they are static and would otherwise carry
 * entries from one test to the next. start builds the service from a file, or first writes the
 * given lines to a temporary file, and keeps the service so that after can stop it; only the last
 * one started is kept.
 */
package topin.fire.text.frame;

import adservice.AdService;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Empties the shared lists, runs the screens' fetches and click reports on the calling thread so
 * that a test sees their results, and stops the ad-service stand-in that a test started.
 */
public class AdServiceRule extends ExternalResource {
    private AdService adService;

    @Override
    protected void before() {
        FireActivityStart.AdData.setArrAdDataExit(new ArrayList<FireActivityStart.AdData>());
        FireActivityStart.AdData.setArrAdDataInterstitial(new ArrayList<FireActivityStart.AdData>());
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    AdService start(Path dataFile) throws IOException {
        adService = new AdService(dataFile);
        return adService;
    }

    /** Starts the stand-in on a data file of these lines. */
    AdService start(String... lines) throws IOException {
        File dataFile = File.createTempFile("ads", ".tsv");
        dataFile.deleteOnExit();
        return start(Files.write(dataFile.toPath(), Arrays.asList(lines)));
    }

    @Override
    protected void after() {
        // Null when the test never called start.
        if (adService != null) {
            adService.stop();
        }
    }
}
