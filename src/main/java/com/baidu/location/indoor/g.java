package com.baidu.location.indoor;

import com.baidu.location.BDLocation;

import java.util.Date;

/**
 * Receives each detected step from l through l.a and turns it into an indoor fix.
 */
class g implements l.a {
    final e a_3;

    g(e indoorLocator) {
        this.a_3 = indoorLocator;
    }

    @Override
    public synchronized void a(double dist, double hdg, double drHdg, long nowStamp) {
        if (this.a_3.n) {
            this.a_3.J = 0.4d;
            this.a_3.ad.a(dist, hdg, drHdg, nowStamp);
            double[] pos = com.baidu.location.indoor.mapversion.a.a.a(this.a_3.w, dist, hdg, drHdg);
            // Only a result whose first entry is exactly 0 produces a fix. A null result or any
            // other status drops the step.
            if (pos != null && pos[0] != -1.0 && pos[0] == 0.0) {
                this.a_3.I = pos[2];
                this.a_3.H = pos[1];
                // Clearing once the size passes 50, before adding, keeps M at no more than 51
                // entries.
                if (this.a_3.M.size() > 50) {
                    this.a_3.M.clear();
                }
                this.a_3.M.add(this.a_3.new h(this.a_3.j.d(), dist, drHdg, hdg));
                this.a_3.u++;
                try {
                    BDLocation loc = new BDLocation();
                    loc.setLocType(161);
                    loc.setLatitude(pos[2]);
                    loc.setLongitude(pos[1]);
                    loc.setDirection((float) drHdg);
                    Date now = new Date();
                    loc.setTime(this.a_3.b_3.format(now));
                    loc.setFloor(this.a_3.w);
                    loc.setBuildingID(this.a_3.x);
                    loc.setBuildingName(this.a_3.z_2);
                    loc.setParkAvailable(this.a_3.C);
                    loc.setIndoorLocMode(true);
                    if (this.a_3.T) {
                        loc.setRadius(8.0f);
                    } else {
                        loc.setRadius(15.0f);
                    }
                    loc.setFusionLocInfo("res", pos);
                    // Indices 5, 6 and 8 of pos are read here, so pos needs at least nine entries.
                    // With fewer, the exception is swallowed below and the step yields no fix.
                    loc.setRadius((float) pos[5]);
                    loc.setDirection((float) pos[6]);
                    loc.setSpeed((float) pos[8]);
                    loc.setNetworkLocationType("dr");
                    // The copy is taken before the type changes, so loc keeps "dr" and only drLoc
                    // carries "dr2".
                    BDLocation drLoc = new BDLocation(loc);
                    drLoc.setNetworkLocationType("dr2");
                    if (this.a_3.U == null || !this.a_3.U.c()) {
                        e.access$4600(this.a_3, drLoc, 21);
                    } else {
                        this.a_3.U.a(drLoc);
                    }
                    if (!e.e_2.access$3700(this.a_3.ad, loc, pos[5], "dr")) {
                        this.a_3.d();
                    }
                } catch (Exception ex) {
                }
            }
        }
    }
}
