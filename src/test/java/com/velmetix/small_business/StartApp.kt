package com.velmetix.small_business

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * README's start command (not part of the test run): starts the backend replacement, then the app
 * from its launcher, prints the screen it shows and writes a PNG of it to target/start/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        AppDriver().use { driver ->
            println("Backend replacement at ${driver.server.url()}")
            val activity = driver.launch()
            val png = File("target/start/screen.png").absoluteFile
            driver.screenshot(png)
            println("Screen: ${activity.javaClass.name}")
            driver.visibleTexts().forEach { println("  | $it") }
            println("Picture: $png")
        }
    }
}
