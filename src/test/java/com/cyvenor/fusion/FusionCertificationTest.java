/*
 * Calls MangoSDK's openCertificate and queryCertification before and after a login, and records
 * each callback's code and certified state as text. Before login both report not certified, with
 * codes 300004 and 400003. After an adult login they report certified, with codes 300002 and
 * 400002, and the age that follows from the id card's birth date.
 */
package com.cyvenor.fusion;

import static org.junit.Assert.assertEquals;

import com.cyvenor.stubserver.StubServer;
import com.ralvenor.huanling.AppHost;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** openCertificate / queryCertification answer from the login's real-name state. */
@RunWith(RobolectricTestRunner.class)
public class FusionCertificationTest {

    @BeforeClass
    public static void server() {
        AppHost.startServer();
    }

    @Before
    public void reset() {
        StubServer.reset();
    }

    @Test
    public void certificationIsUnknownBeforeLoginAndTheCertifiedAgeAfter() {
        Game game = Game.start();
        List<String> answers = new ArrayList<>();
        // No looper run is needed before the first assertion, so before login both callbacks have
        // answered by the time the calls return.
        MangoSDK.getInstance().openCertificate(game.game, (code, c) -> answers.add(code + " " + c.isCertified()));
        MangoSDK.getInstance().queryCertification(game.game, (code, q) -> answers.add(code + " " + q.isCertified()));
        assertEquals("[300004 false, 400003 false]", answers.toString());

        game.login("13800000001", "11010119900307123");
        answers.clear();
        MangoSDK.getInstance().openCertificate(game.game, (code, c) -> answers.add(code + " " + c.isCertified() + " " + c.getAge()));
        MangoSDK.getInstance().queryCertification(game.game, (code, q) -> answers.add(code + " " + q.isCertified() + " " + q.getAge()));
        // After login the answers are not in the list when the calls return, so the main looper
        // runs 500 ms before the list is read.
        game.host.run(500);
        // The age is counted from today in whole years, so the expected value goes up by one only
        // on each anniversary of 7 March 1990, matching the id card used at login.
        int age = java.time.Period.between(java.time.LocalDate.of(1990, 3, 7), java.time.LocalDate.now()).getYears();
        assertEquals("[300002 true " + age + ", 400002 true " + age + "]", answers.toString());
    }
}
