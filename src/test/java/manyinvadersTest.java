/*
 * Tests a Processing sketch by starting it in a window, halting its draw loop, and then calling
 * draw and the mouse handlers directly with chosen frame counts and mouse positions. Each test
 * then checks the gunner, bullets, invaders, score, level and highscore. Helpers build stationary
 * invaders and start a game whose wave is replaced with those invaders, so positions are known.
 */
import static org.junit.Assert.*;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;

import processing.core.PApplet;

/** Runs the sketch in a real window (under Xvfb), stops its loop and steps it frame by frame. */
public class manyinvadersTest {

	manyinvaders s;

	@Before
	public void start() throws InterruptedException {
		s = new manyinvaders();
		PApplet.runSketch(new String[]{"manyinvaders"}, s);
		// Polls for up to 10 seconds (200 waits of 50 ms) until two frames have been drawn, so
		// setup has finished.
		for (int i = 0; i < 200 && s.frameCount < 2; i++) Thread.sleep(50);
		s.noLoop();
		int seen;
		// After noLoop, waits until frameCount stops changing, so no background draw can race with
		// the test's own draw calls.
		do { seen = s.frameCount; Thread.sleep(100); } while (s.frameCount != seen);
	}

	/** Steps one frame with the mouse at (x,y). */
	void frame(int n, int x, int y) {
		// The tests below expect a bullet on frame 2 but none on frames 1, 3 or 5, so the chosen
		// number decides whether a shot fires.
		s.frameCount = n;
		s.mouseX = x;
		s.mouseY = y;
		s.draw();
	}

	/** An invader of 10x10 held at (x,y): it swings around that point by a fraction of a pixel. */
	manyinvaders.Invader parked(float x, float y) {
		manyinvaders.Invader v = s.new Invader();
		v.w = v.h = 10;
		v.x = v.cx = x;
		v.y = v.cy = y;
		v.xs = v.ys = 0;
		return v;
	}

	void play(manyinvaders.Invader... invaders) {
		// Releasing from the menu starts level one; its generated wave is then discarded.
		s.mouseReleased();
		s.invaders = new ArrayList<manyinvaders.Invader>(java.util.Arrays.asList(invaders));
	}

	@Test
	public void startShowsMenuAndGunnerFollowsMouse() {
		assertEquals(500, s.width);
		assertEquals(500, s.height);
		assertFalse(s.playing);
		assertEquals(-1, s.score);
		assertEquals(50, s.highscore);
		frame(1, 600, 100);
		// Mouse x 600 is clamped to 460 and mouse y 100 is held at 300; the next frame shows the
		// other bounds, x 0 and y 480.
		assertEquals(460, s.g.x, 0);
		assertEquals(300, s.g.y, 0);
		frame(1, -20, 600);
		assertEquals(0, s.g.x, 0);
		assertEquals(480, s.g.y, 0);
	}

	@Test
	public void clickStartsLevelOneOnlyFromMenu() {
		s.mouseReleased();
		assertTrue(s.playing);
		assertEquals(0, s.score);
		assertEquals(1, s.level);
		assertEquals(5, s.invaders.size());
		s.score = 3;
		ArrayList<manyinvaders.Invader> wave = s.invaders;
		s.mouseReleased();
		assertEquals(3, s.score);
		assertSame(wave, s.invaders);
	}

	@Test
	public void bulletsFireEverySecondFrameAndOnPress() {
		play(parked(480, 100));
		frame(1, 100, 400);
		assertEquals(0, s.bullets.size());
		frame(2, 100, 400);
		assertEquals(1, s.bullets.size());
		// The bullet spawns offset from the mouse: 100 + 15 = 115 and 400 - 8 = 392.
		assertEquals(115, s.bullets.get(0).x, 0);
		assertEquals(392, s.bullets.get(0).y, 0);
		s.mousePressed();
		assertEquals(2, s.bullets.size());
		assertEquals(115, s.bullets.get(1).x, 0);
		frame(3, 100, 400);
		assertEquals(2, s.bullets.size());
		// A bullet pushed above the top is dropped on the next frame, and odd frame 5 adds none.
		s.bullets.get(0).y = -3;
		frame(5, 100, 400);
		assertEquals(1, s.bullets.size());
	}

	@Test
	public void shotKillsLiveInvaderAndRaisesHighscore() {
		manyinvaders.Invader v = parked(200, 200);
		play(v, parked(480, 100));
		s.score = 50;
		s.mousePressed();
		s.bullets.get(0).x = 200;
		// This places the bullet 8 pixels below the invader's centre, so their boxes overlap.
		s.bullets.get(0).y = 208;
		frame(1, 0, 480);
		assertEquals(51, s.score);
		assertEquals(51, s.highscore);
		assertFalse(v.alive);
		assertTrue(s.bullets.isEmpty());
		s.mousePressed();
		s.bullets.get(0).x = v.x;
		s.bullets.get(0).y = v.y + 8;
		// Hitting a dead invader adds no score and leaves it brown.
		frame(3, 0, 480);
		assertEquals(51, s.score);
		assertEquals(s.color(128, 64, 0), v.c);
	}

	@Test
	public void clearedLevelBringsBiggerWave() {
		manyinvaders.Invader v = parked(480, 495);
		v.alive = false;
		v.ys = 5;
		play(v);
		frame(1, 0, 300);
		assertEquals(2, s.level);
		assertEquals(10, s.invaders.size());
	}

	@Test
	public void touchEndsGameAndClickRestarts() {
		play(parked(480, 100));
		s.score = 7;
		s.highscore = 60;
		frame(1, 100, 400);
		// Placed so its box meets the gunner's; frame 3 fires nothing.
		s.invaders.add(parked(110, 405));
		frame(3, 100, 400);
		assertFalse(s.playing);
		s.invaders.clear();
		s.invaders.add(parked(300, 100));
		s.mousePressed();
		s.bullets.get(0).x = 300;
		s.bullets.get(0).y = 108;
		// After game over, the gunner ignores the mouse and hits no longer score.
		frame(5, 300, 300);
		assertEquals(100, s.g.x, 0);
		assertTrue(s.g.y > 400);
		assertEquals(7, s.score);
		s.mouseReleased();
		assertTrue(s.playing);
		assertEquals(0, s.score);
		assertEquals(1, s.level);
		assertEquals(60, s.highscore);
	}

	@Test
	public void overlapBoxCountsTouchingEdges() {
		manyinvaders.boxish a = s.new boxish(), b = s.new boxish();
		a.w = a.h = b.w = b.h = 10;
		// Boxes whose edges meet at 10 count as overlapping; a gap at 11 does not.
		b.x = 10;
		assertTrue(s.overlapBox(a, b));
		b.x = 11;
		assertFalse(s.overlapBox(a, b));
		b.x = 0;
		b.y = 10;
		assertTrue(s.overlapBox(a, b));
		b.y = 11;
		assertFalse(s.overlapBox(a, b));
	}

	@Test
	public void liveInvadersBounceOffBottomAndDeadOnesFallOut() {
		manyinvaders.Invader live = parked(200, 495), dead = parked(200, 495);
		live.ys = dead.ys = 5;
		dead.alive = false;
		live.move();
		dead.move();
		assertTrue(live.ys < 0);
		assertTrue(live.y <= 490);
		assertFalse(live.tooLow());
		assertTrue(dead.y > 500);
		assertTrue(dead.tooLow());
	}
}
