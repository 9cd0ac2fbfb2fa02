package com.baidu.location.indoor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;

import com.baidu.location.indoor.mapversion.a_2;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;

/**
 * Detects steps from the accelerometer magnitude and reports each one to the listener a with a
 * step length and a heading.
 */
public class l {
    Timer a;
    private boolean e;
    int v;
    int w;
    private final long j = 30L;
    boolean k = true;
    private boolean l = false;
    private boolean m = false;
    volatile int n = 1;
    private int o = 1;
    private float[] p = new float[3];
    float[] q = new float[]{0.0f, 0.0f, 0.0f};
    double[] r = new double[]{0.0d, 0.0d, 0.0d};
    private int s = 31;
    private double[] t = new double[31];
    private int u = 0;
    private double[] x = new double[6];
    private int y = 0;
    private long B = 0L;
    private int C = 0;
    private int D = 0;
    private double E = 0.0d;
    private double F = 0.0d;
    private double G = 100.0d;
    private double H = 0.5d;
    private double I = 0.5d;
    private double J = 0.85d;
    private double K = 0.42d;
    private int L = -1;
    private float M = 0.0f;
    int N = 20;
    int O = 0;
    double[] P = new double[20];
    boolean Q = false;
    private double R = -1.0d;
    private String S = null;
    public SensorEventListener b = new m(this);
    private double z = 1.6d;
    private int A = 440;
    SensorManager d;
    private int f;
    private Sensor g;
    Sensor h;
    private Sensor i;
    private a c;

    /**
     * Any failure here is swallowed and leaves the sensor fields null. Without an accelerometer,
     * a() then starts no timer.
     */
    private l(Context ctx, int delay) {
        try {
            this.d = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
            this.f = delay;
            this.g = this.d.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            this.h = this.d.getDefaultSensor(Sensor.TYPE_ORIENTATION);
            if (a_2.b()) {
                this.i = this.d.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            }
            j();
        } catch (Exception ex) {
        }
    }

    public l(Context ctx, a locationListener) {
        this(ctx, 1);
        this.c = locationListener;
    }

    // Moves from oldest towards current by speedFactor along the shorter way round the circle
    private double a(double oldest, double current, double speedFactor) {
        // Example: oldest 350 and current 10 give delta -340, which wraps to 20. With factor 0.5
        // the result is 360. The result itself is not wrapped back into [0, 360).
        double delta = current - oldest;
        if (delta < -180.0d) {
            delta += 360.0d;
        } else if (delta > 180.0d) {
            delta -= 360.0d;
        }
        return oldest + (delta * speedFactor);
    }

    static double access$3300(l tracker, double oldest, double current, double speedFactor) {
        return tracker.a(oldest, current, speedFactor);
    }

    // Sample variance of the readings
    private double a(double[] readings) {
        int len = readings.length;
        double mean = 0.0d;
        for (double value : readings) {
            mean += value;
        }
        mean /= (double) len;
        double variance = 0.0d;
        for (double value : readings) {
            variance += (value - mean) * (value - mean);
        }
        // Divides by len - 1. The only caller passes t, which is always 31 long.
        return variance / ((double) (len - 1));
    }

    private void a(double value) {
        double[] dArr = this.x;
        int index = this.y;
        // y always stays in 0..5 and points at the slot after the newest value.
        dArr[index % 6] = value;
        this.y = (index + 1) % 6;
    }

    private synchronized void a(int flag) {
        this.o |= flag;
    }

    // Low-pass filters gravity out and returns the remaining linear acceleration
    private float[] a(float x, float y, float z) {
        float[] result = new float[3];
        // The gravity estimate p starts at zero, so early samples pass through mostly unfiltered.
        // A first x of 9.8 sets p[0] to 1.96 and returns 7.84.
        float alpha = 0.19999999f;
        this.p[0] = (this.p[0] * 0.8f) + (x * alpha);
        this.p[1] = (this.p[1] * 0.8f) + (y * alpha);
        this.p[2] = (this.p[2] * 0.8f) + (alpha * z);
        result[0] = x - this.p[0];
        result[1] = y - this.p[1];
        result[2] = z - this.p[2];
        return result;
    }

    static float[] access$3700(l tracker, float x, float y, float z) {
        return tracker.a(x, y, z);
    }

    // True when one of the five previous magnitudes exceeds the newest by more than threshold
    private boolean b(double threshold) {
        for (int offset = 1; offset <= 5; offset++) {
            // Adding 6 keeps the index non-negative. With y at 0 and offset 5 it is (0 - 1 - 5 +
            // 6) % 6 = 0.
            double previous = this.x[(((this.y - 1) - offset) + 6) % 6];
            double current = this.x[(this.y - 1 + 6) % 6];
            if (previous - current > threshold) {
                return true;
            }
        }
        return false;
    }

    final boolean i() {
        boolean hasHistory = false;
        // N must not exceed P.length (20), or this loop runs past the end of P.
        for (int index = 0; index < this.N; index++) {
            if (this.P[index] > 1.0E-7d) {
                hasHistory = true;
                break;
            }
        }
        return hasHistory;
    }

    // Builds one '0'/'1' flag per tracked sensor type
    private void j() {
        try {
            // -1 is Sensor.TYPE_ALL. Types 14 and 16 are the uncalibrated magnetic field and
            // gyroscope, which exist from API 18. The flag string is therefore 9 characters long
            // there and 7 below. If anything fails, S stays null.
            List<Sensor> sensorList = this.d.getSensorList(-1);
            HashMap<Integer, Integer> map = new HashMap<>();
            map.put(Sensor.TYPE_ACCELEROMETER, 0);
            map.put(Sensor.TYPE_LINEAR_ACCELERATION, 1);
            map.put(Sensor.TYPE_GRAVITY, 2);
            map.put(Sensor.TYPE_GYROSCOPE, 3);
            map.put(Sensor.TYPE_MAGNETIC_FIELD, 4);
            map.put(Sensor.TYPE_ROTATION_VECTOR, 5);
            map.put(Sensor.TYPE_PRESSURE, 6);
            if (Build.VERSION.SDK_INT >= 18) {
                map.put(14, 7);
                map.put(16, 8);
            }
            char[] flags = new char[map.size()];
            for (int index = 0; index < flags.length; index++) {
                flags[index] = '0';
            }
            for (Sensor sensor : sensorList) {
                Integer sensorId = map.get(sensor.getType());
                if (sensorId != null && sensorId < flags.length) {
                    flags[sensorId] = '1';
                }
            }
            this.S = new String(flags);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void k() {
        this.k = false;
    }

    final void l() {
        double value;
        boolean compassUsed = false;
        // Runs only after a() has started and once v reaches 20.
        if (this.v >= 20 && this.e) {
            long now = System.currentTimeMillis();
            float[] acceleration = new float[3];
            System.arraycopy(this.q, 0, acceleration, 0, 3);
            double[] orientation = new double[3];
            System.arraycopy(this.r, 0, orientation, 0, 3);
            double current = Math.sqrt(acceleration[0] * acceleration[0] + acceleration[1] * acceleration[1] + acceleration[2] * acceleration[2]);
            this.t[this.u] = current;
            a(current);
            this.D++;
            if (current > this.F) {
                this.F = current;
            } else if (current < this.G) {
                this.G = current;
            }
            this.u++;
            // Every 31 samples, the variance of the window decides n. It stays 0 only if it was
            // already 0 and the variance is below 0.3. Any other window sets n to 1 and ORs 1 into
            // o.
            if (this.u == this.s) {
                this.u = 0;
                if (this.n == 0 && a(this.t) < 0.3d) {
                    a(0);
                    this.n = 0;
                } else {
                    a(1);
                    this.n = 1;
                }
            }
            // A step needs more than 440 ms since the last one and a drop of over 1.6 from one of
            // the five previous magnitudes. This caps detection at about 2.3 steps per second.
            if (now - this.B > this.A && b(this.z)) {
                this.C++;
                this.B = now;
                double heading = orientation[0];
                double rawHeading = orientation[0];
                // Needs k, l and a_2.b() all true. The first a(true) since construction or the
                // last b() clears k.
                if (this.k && this.l && a_2.b()) {
                    compassUsed = true;
                }
                if (compassUsed) {
                    heading = a_2.c()[0];
                    if (Double.isNaN(heading) || heading < 0.0d) {
                        heading = orientation[0];
                    }
                }
                // Step length follows the fourth root of the acceleration swing, clamped to [H, J]
                if (this.D < 40 && this.D > 0) {
                    // Example: a swing F - G of 4 gives 4^(1/4) × 0.42 ≈ 0.59. A swing of 1 gives
                    // 0.42, which is raised to 0.5. Outside 1..39 samples since the last step, H
                    // is used.
                    value = Math.sqrt(Math.sqrt(this.F - this.G)) * this.K;
                    if (value > this.J) {
                        this.I = this.J;
                    } else if (value < this.H) {
                        this.I = this.H;
                    } else {
                        this.I = value;
                    }
                } else {
                    this.I = this.H;
                }
                // A single wrap assumes M + heading stays within (-360, 720). For example, 350 +
                // 20 gives 10.
                value = ((double) this.M) + heading;
                if (value > 360.0d) {
                    value -= 360.0d;
                }
                if (value < 0.0d) {
                    value += 360.0d;
                }
                // The swing window restarts from the current sample, which counts as one.
                this.D = 1;
                this.F = current;
                this.G = current;
                this.R = value;
                // C and R advance on every step. The listener hears of the step only when Q is set
                // or the compass was used.
                if (this.Q || compassUsed) {
                    this.c.a(this.I, rawHeading, value, now);
                }
            }
        }
    }

    /**
     * The timer starts after 500 ms and repeats every 30 ms. e becomes true only when an
     * accelerometer exists, and a failed registration clears k.
     */
    public void a() {
        if (!this.e) {
            if (this.g != null) {
                try {
                    this.d.registerListener(this.b, this.g, this.f);
                } catch (Exception ex) {
                    this.k = false;
                }
                this.a = new Timer("UpdateData", false);
                this.a.schedule(new n(this), 500L, this.j);
                this.e = true;
            }

            if (this.h != null) {
                try {
                    this.d.registerListener(this.b, this.h, this.f);
                } catch (Exception ex) {
                    this.k = false;
                }
            }
        }
    }

    public void a(boolean headingLocked) {
        this.l = headingLocked;

        if (headingLocked && !this.m) {
            k();
            this.m = true;
        }
    }

    public void b() {
        // Acts only after a() has started the timer, so repeated calls do nothing.
        if (this.e) {
            this.e = false;
            try {
                this.d.unregisterListener(this.b);
            } catch (Exception ex) {
            }
            this.a.cancel();
            this.a.purge();
            this.a = null;
            this.m = false;
            if (a_2.b()) {
                a_2.a();
            }
        }
    }

    public synchronized int c() {
        int flags;
        // Until v reaches 20, this reports 1 and d() reports -1. e() returns -1 until the first
        // step.
        if (this.v < 20) {
            flags = 1;
        } else {
            flags = this.o;
        }
        return flags;
    }

    public synchronized int d() {
        int result;

        if (this.v < 20) {
            result = -1;
        } else {
            result = this.C;
        }

        return result;
    }

    public double e() {
        return this.R;
    }

    public synchronized void f() {
        this.o = 0;
    }

    public boolean g() {
        return this.l;
    }

    protected String h() {
        return this.S;
    }

    /**
     * The callback receives the clamped step length, the raw orientation heading, the
     * offset-corrected heading in [0, 360] and the wall-clock time in ms.
     */
    public static interface a {
        void a(double steps, double prevDir, double newDir, long time);
    }

}
