package com.belsatec.iscooter.utils;

import static org.junit.Assert.assertEquals;

import com.belsatec.iscooter.bluetooth.BytesUtils;

import org.junit.Test;

public class YiHuoUtilTest {

    /** The fixed commands of SettingActivity and SpeedLimitActivity carry this check before BB. */
    @Test
    public void xorMatchesTheAppsFixedCommands() {
        String[] commands = {"AA03040688010022BB", "AA03040688000023BB", "AA03040588000020BB",
                "AA03040588010021BB", "AA03040388010027BB", "AA03040388000026BB", "AA040403000000A9BB"};
        for (String command : commands) {
            assertEquals(command, command.substring(14, 16), YiHuoUtil.xor(command.substring(0, 14)));
        }
        // SpeedLimitActivity hands it lower-case digits (gear 1 at 25: "%03x" gives "0fa").
        assertEquals("D9", YiHuoUtil.xor("AA040401880" + "0fa"));
    }

    /** A 10-byte status frame: the check is byte 8, over bytes 0 to 7. */
    @Test
    public void getXorSkipsTheCheckAndEndByte() {
        byte[] frame = BytesUtils.StringToBytes("AAA1000500000000" + "0E" + "BB");
        assertEquals(0x0E, YiHuoUtil.getXor(frame));
    }
}
