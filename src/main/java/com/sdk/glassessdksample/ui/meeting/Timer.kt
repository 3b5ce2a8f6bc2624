/*
 * Measures elapsed time that can be paused and resumed, and can report it to a listener from a
 * background thread. Running time is the span since the last start or resume plus
 * durationMillisDelta, the total banked at the last pause. start() must come first, because
 * pause(), resume() and the duration getter throw until it has run. The reporting thread reads the
 * duration updateRate times a second and ends once stop() clears started.
 */
package com.sdk.glassessdksample.ui.meeting

class Timer {
    private var startTimeMillis: Long = 0
    /**
     * Time banked at the last pause; pause() sets it and stop() clears it to zero.
     */
    private var durationMillisDelta: Long = 0
    private var started: Boolean = false
    private var paused: Boolean = false
    private var durationChangedListener: ((Long) -> Unit)? = null
    /**
     * Listener calls per second: the thread sleeps 1000 / updateRate ms, so 4 gives 250 ms.
     */
    private var updateRate: Int = 1
    @Volatile
    private var listenerThread: Thread? = null

    /**
     * Last running value; start() resets it to zero, and reads while paused leave it unchanged.
     */
    var lastDurationMillis: Long = 0
        private set

    val currentDurationMillis: Long
        get() {
            if (!started) {
                throw RuntimeException("计时器未启动")
            }
            if (paused) {
                return durationMillisDelta
            } else {
                // Example: banked 5000 ms, resumed 3000 ms ago, so 3000 + 5000 gives 8000.
                lastDurationMillis = System.currentTimeMillis() - startTimeMillis + durationMillisDelta
                return lastDurationMillis
            }
        }

    fun setListener(updateRate: Int, listener: (Long) -> Unit) {
        this.updateRate = updateRate
        this.durationChangedListener = listener
    }


    fun start() {
        // A second start() only resumes, and resume() throws unless the timer is paused.
        if (started) {
            resume()
            return
        }

        lastDurationMillis = 0
        startTimeMillis = System.currentTimeMillis()
        started = true
        paused = false

        val thread = Thread {
            // A start() after stop() runs a new thread, and this one ends.
            while (listenerThread === Thread.currentThread()) {
                // Read under the lock that stop() and pause() take, so neither lands between the
                // check and the read.
                val duration = synchronized(this@Timer) { if (started) currentDurationMillis else return@Thread }
                this@Timer.durationChangedListener?.invoke(duration)
                Thread.sleep((1000 / updateRate).toLong())
            }
        }
        // Assigned before thread.start(), so the loop's identity check passes on its first pass.
        listenerThread = thread
        thread.start()
    }

    @Synchronized
    fun pause() {
        // Bank the total before setting paused, since the getter adds the running span only while
        // unpaused.
        durationMillisDelta = currentDurationMillis
        paused = true
    }

    @Synchronized
    fun resume() {
        if (!started) {
            throw RuntimeException("计时器未启动")
        } else if (!paused) {
            throw RuntimeException("计时器未暂停")
        } else {
            // Restarting from now keeps the paused gap out of the total.
            startTimeMillis = System.currentTimeMillis()
            paused = false
        }
    }

    @Synchronized
    fun stop() {
        durationMillisDelta = 0
        started = false
    }

    val isRunning: Boolean
        get() = started && !paused
}
