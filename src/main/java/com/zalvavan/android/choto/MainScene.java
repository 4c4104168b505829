/*
 * Runs a lane-crossing game on a SurfaceView. start builds the panel tree, the LCD images and the
 * touch buttons. process is called once per tick: it drains touch events, then advances play
 * according to mode. draw paints the result. Cars advance along four lanes while two or three
 * chotos are steered up across them, and a car and choto meeting at matching positions counts a
 * miss. The mode and prev fields carry the control flow: MISS and LIFEUP play a six-phase blink
 * and then resume the game mode saved in prev. Choto.dx and Choto.dy are filled during start, so
 * start must run before draw can place chotos.
 */
package com.zalvavan.android.choto;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

public final class MainScene implements Scene{
	/**
	 * Used only to add random jitter to the spacing between new cars in setCar.
	 */
	private Random random = new Random();
	
	private CanvasPanel mainPanel = null;
	/**
	 * Panel that holds every LCD image; draw looks items up in it by the IMG_ ids.
	 */
	private CanvasPanel lcp = null;
	
	/**
	 * Indexed [lane][cell], where cell = (car.pos - 1) / 2 runs 0..7. Lanes 2 and 3 are laid out
	 * right to left, so their cell 0 sits at the right edge.
	 */
	private CanvasImage[][] imgCar = new CanvasImage[4][8];
	/**
	 * Two alternating choto poses; index 2 reuses the first pose for the third slot on the start
	 * row.
	 */
	private CanvasImage[] imgCht = new CanvasImage[3];
	private CanvasImage imgCur;
	/**
	 * Digit images 0 to 9 all share one position; draw shifts them left for each higher decimal
	 * place.
	 */
	private CanvasImage[] imgScr = new CanvasImage[10];
	private CanvasImage[] imgSwet = new CanvasImage[2];
	
	private ButtonList buttons;
	/**
	 * One Lane per car lane; its space field counts steps down to the next car spawned in that
	 * lane.
	 */
	private Lane[] lane = new Lane[4];
	
	private ArrayList<Car> cars;
	private ArrayList<Choto> chotos;
	private Cursor cursor;
	/**
	 * Misses so far; the MISS effect ends the game once this reaches 3, and each completed LIFEUP
	 * lowers it by one.
	 */
	private int miss = 0;
	/**
	 * Starts at 8888 so the idle screen shows all four digit places lit; initGame sets it to 0 for
	 * play.
	 */
	private int score = 8888;
	/**
	 * Ticks within the current step cycle; process resets it to 0 once it reaches step.
	 */
	private int frame = 0;
	/**
	 * Ticks within the current blink phase of the MISS or LIFEUP effect; each phase lasts estep
	 * ticks.
	 */
	private int eframe = 0;
	/**
	 * Length of one step cycle in ticks. The game advances twice per cycle, and scoreSet shortens
	 * it as the score rises.
	 */
	private int step = 8;
	private int estep = 6;
	/**
	 * Blink phase 0..5 of the MISS or LIFEUP effect; draw shows blinking items on even phases.
	 */
	private int effect = 0;
	/**
	 * Number of steps a choto may wait on the start row before setChoto pushes it into the first
	 * lane.
	 */
	private int cstep = 24;
	/**
	 * Points earned by moving chotos but not yet added to score; process pays them out one at a
	 * time.
	 */
	private int sstep = 0;
	/**
	 * While true, frame stops advancing, so no game steps or point payouts happen.
	 */
	private boolean isPause = false;
	
	private final int MODE_RESET = 1;
	private final int MODE_GAMEA = 2;
	private final int MODE_GAMEB = 3;
	private final int MODE_LIFEUP = 4;
	private final int MODE_MISS = 5;
	private final int MODE_END = 6;
	/**
	 * RESET and END wait for a game button, GAMEA/GAMEB run play, and MISS/LIFEUP run the blink
	 * effect.
	 */
	private int mode = MODE_RESET;
	/**
	 * Game mode to resume after MISS or LIFEUP; at END it also tells which game the final score
	 * belongs to.
	 */
	private int prev = MODE_RESET;
	
	private final int PANEL_MAIN = 1;
	private final int PANEL_DISPLAY = 2;
	private final int PANEL_DSP_LCP = 3;
	private final int PANEL_CONTROL = 4;
	private final int PANEL_CTL_LEFT = 5;
	private final int PANEL_CTL_CENTER = 6;
	private final int PANEL_CTL_RIGHT = 7;
	
	/**
	 * Item ids for lcp.getItem; items created with id 0 are reached only through the image fields.
	 */
	private final int IMG_BACKGROUND = 1;
	private final int IMG_BACK_A = 2;
	private final int IMG_MISS = 4;
	private final int IMG_MISS1 = 5;
	private final int IMG_MISS2 = 6;
	private final int IMG_MISS3 = 7;
	private final int IMG_GAMEA = 8;
	private final int IMG_GAMEB = 9;
	private final int IMG_TITLE = 10;
	
	/**
	 * Ids returned by buttons.pressed for the button under a touch.
	 */
	private final int BTN_LEFT    = 1;
	private final int BTN_RIGHT   = 2;
	private final int BTN_UP      = 3;
	private final int BTN_DOWN    = 4;
	private final int BTN_GAMEA   = 5;
	private final int BTN_GAMEB   = 6;
	private final int BTN_RANKING = 7;
	
	public MainScene(){
	}
	
	/**
	 * Resets only the mode and the score display. Cars and chotos are left as they are, because
	 * draw ignores both lists in RESET mode.
	 */
	public void resetGame(){
		prev = MODE_RESET;
		mode = MODE_RESET;
		score = 8888;
	}
	
	/**
	 * Creates the lists and the cursor that setClear and process rely on, so it must run before
	 * setClear. Each lane is given a different starting count.
	 */
	private void initGame(){
		frame = 0;
		eframe = 0;
		step = 8;
		sstep = 0;
		effect = 0;
		miss = 0;
		score = 0;
		cursor = new Cursor();
		cars = new ArrayList<Car>();
		chotos = new ArrayList<Choto>();
		lane[0] = new Lane(16);
		lane[1] = new Lane(12);
		lane[2] = new Lane(14);
		lane[3] = new Lane(16);
	}
	/**
	 * Reads mode to decide whether a third choto exists, so callers must set the game mode before
	 * calling this. Emptying cars means play after a miss resumes on an empty road.
	 */
	private void setClear(){
		chotos.clear();
		chotos.add(new Choto(0));
		chotos.add(new Choto(1));
		if(mode == MODE_GAMEB) chotos.add(new Choto(2));
		cursor = new Cursor();
		cars.clear();
	}

	/**
	 * Runs once per game step. A choto parked at pos 5 counts wait down. When wait reaches 0, the
	 * choto returns to the start row with isHalf cleared, so its next crossing scores the halfway
	 * point again.
	 */
	private void setChoto(){
		for(Choto choto: chotos){
			if(choto.wait > 0){
				choto.wait--;
				if(choto.wait == 0){
					choto.pos = 0;
					choto.start = 0;
					choto.isHalf = false;
				}
			}
			// On the start row, start counts steps. Once it exceeds cstep (the 25th step with
			// cstep 24), the choto is forced into pos 1. A choto that has just returned reaches
			// start 1 in the same call.
			if(choto.pos == 0){
				choto.start++;
				if(choto.start > cstep) choto.pos = 1;
			}
		}
	}
	/**
	 * Moves every car forward one position and drops those past 16, so the drawn cell index (pos -
	 * 1) / 2 never exceeds 7. Removals are collected first because removing from cars while
	 * iterating it would throw ConcurrentModificationException.
	 */
	private void setCar(){
		ArrayList<Car> del = new ArrayList<Car>();
		for(Car car: cars){
			car.pos++;
			if(car.pos > 16) del.add(car);
		}
		for(int i = 0; i < 4; i++){
			lane[i].space--;
			if(lane[i].space <= 0){
				cars.add(new Car(i));
				// The unsigned shift clears the sign bit, so % 2 yields 0 or 1 and the gap becomes
				// setcount or setcount + 2; for example, a setcount of 12 gives 12 or 14.
				lane[i].space = lane[i].setcount + (random.nextInt() >>> 1) % 2 * 2;
			}
		}
		for(Car car: del){
			cars.remove(car);
		}
		// Plays the step sound only on the full-cycle call from process, not on the half-cycle
		// call.
		if(frame >= step) Sounds.playSE(Sounds.SE_STEP);
	}
	/**
	 * Checks every car against every choto. A choto at pos p stands in lane 4 - p, so pos 1 to 4
	 * map to lanes 3 to 0, while pos 0 and 5 give 4 and -1 and can never be hit. Each matching
	 * pair adds a miss, so two hits in one call add two. The miss sound plays at most once per
	 * call.
	 */
	private void chkJudge(){
		boolean se = false;
		for(Car car: cars){
			for(Choto choto: chotos){
				if(car.lane == (4 - choto.pos)){
					// Lanes 0 and 1 run left to right, and the hit position is the last even
					// position before the car crosses the choto's column. For choto 0, that is pos
					// 6 in cell 2; the next cell lies past the choto.
					if(car.lane < 2){
						if(car.pos == ((choto.number + 3) * 2)){
							miss++;
							// keep the game mode to return to after the miss effect
							if(mode == MODE_GAMEA || mode == MODE_GAMEB) prev = mode;
							mode = MODE_MISS;
							car.isMiss = true;
							choto.isMiss = true;
							se = true;
							Log.v("Choto", choto.pos + "," + choto.number + "," + car.pos);
						}
					}else{
						if(car.pos == ((5 - choto.number) * 2)){
							miss++;
							// Saving prev only from a game mode keeps a second hit in the same
							// call from storing MISS as the mode to return to.
							if(mode == MODE_GAMEA || mode == MODE_GAMEB) prev = mode;
							mode = MODE_MISS;
							car.isMiss = true;
							choto.isMiss = true;
							se = true;
							Log.v("Choto", choto.pos + "," + choto.number + "," + car.pos);
						}
					}
				}
			}
		}
		if(se) Sounds.playSE(Sounds.SE_MISS);
	}
	
	/**
	 * Adds one point and applies difficulty changes at exact score values. Each threshold fires
	 * once because score rises by exactly one per call. step goes 8, 6 at 10, 5 at 50, 4 at 100.
	 * Lanes 0 and 1 spawn 2 steps sooner at 50 and 200, and lanes 2 and 3 at 100 and 400. A life
	 * is refunded through LIFEUP at 100, 200, 400, 600, 800, 1000 and then every 500, but only if
	 * a miss is on record.
	 */
	private void scoreSet(){
		score++;
		if(score == 10) 	{
			step -= 2;
		}
		if(score == 50)		{
			step--;
			lane[0].setcount -= 2;
			lane[1].setcount -= 2;
		}
		if(score == 100){
			step--;
			lane[2].setcount -= 2;
			lane[3].setcount -= 2;
			if(miss > 0) {
				// Only called during GAMEA/GAMEB, so mode here is the game mode to come back to.
				prev = mode;
				mode = MODE_LIFEUP;
			}
		}
		if(score == 200){
			lane[0].setcount -= 2;
			lane[1].setcount -= 2;
			if(miss > 0) {
				prev = mode;
				mode = MODE_LIFEUP;
			}
		}
		if(score == 400){
			lane[2].setcount -= 2;
			lane[3].setcount -= 2;
			if(miss > 0) {
				prev = mode;
				mode = MODE_LIFEUP;
			}
		}
		if(score == 600){
			if(miss > 0) {
				prev = mode;
				mode = MODE_LIFEUP;
			}
		}
		if(score == 800){
			if(miss > 0) {
				prev = mode;
				mode = MODE_LIFEUP;
			}
		}
		if(score == 1000){
			if(miss > 0) {
				prev = mode;
				mode = MODE_LIFEUP;
			}
		}
		if(score > 1000){
			if(score % 500 == 0){
				if(miss > 0) {
					prev = mode;
					mode = MODE_LIFEUP;
				}
			}
		}
	}
	
	@Override
	public void start(SurfaceView sv){
		// Left and top offsets added to every playfield item's layout, so changing them shifts
		// cars, chotos, cursor and digits together.
		int fl = 20;
		int ft = 20;
		buttons = new ButtonList();
		mainPanel = new CanvasPanel(PANEL_MAIN, null);
		mainPanel.setSize(0, 0, sv.getWidth(), sv.getHeight());
		mainPanel.background = new CanvasImage(0, mainPanel, Utl.getImage(sv.getResources(), R.drawable.back, null));
		mainPanel.background.layout = CanvasImage.BACK_VREPEAT;
    	
        // Display Panel
    	CanvasPanel display = (CanvasPanel) mainPanel.addItem(new CanvasPanel(PANEL_DISPLAY, mainPanel));
    	// The display takes the top 55 percent of the screen and the control area the bottom 45
    	// percent.
    	display.setSize(0, 0, 1.0f, 0.55f); 	
        lcp = (CanvasPanel) display.addItem(new CanvasPanel(PANEL_DSP_LCP, display));
        lcp.aspect = 0.77f;
        lcp.setAlign(CanvasObject.HALIGN_CENTER, CanvasObject.VALIGN_CENTER);
        lcp.setSize(0, 0, 0.90f, 0);
        // LCP Image
        lcp.addItem(new CanvasImage(0, lcp, Utl.getImage(sv.getResources(), R.drawable.lcd_frame, null))).setSize(0, 0, 1.0f, 1.0f);
        // The frame is added first and the backgrounds next, ahead of the car and choto images
        // that setImage adds on top.
        lcp.addItem(new CanvasImage(IMG_BACKGROUND, lcp, Utl.getImage(sv.getResources(), R.drawable.lcd_back, null))).setLayout(512, 394, fl, ft, 472, 354);
        lcp.addItem(new CanvasImage(IMG_BACK_A, lcp, Utl.getImage(sv.getResources(), R.drawable.lcd_top, null))).setLayout(512, 394, fl, ft, 472, 354);
        lcp.addItem(new CanvasImage(IMG_GAMEA, lcp, Utl.getImage(sv.getResources(), R.drawable.game_a, null))).setLayout(512, 394, 220, 28, 86, 24);
        lcp.addItem(new CanvasImage(IMG_GAMEB, lcp, Utl.getImage(sv.getResources(), R.drawable.game_b, null))).setLayout(512, 394, 220, 50, 86, 24);
        lcp.addItem(new CanvasImage(IMG_MISS, lcp, Utl.getImage(sv.getResources(), R.drawable.text_miss, null))).setLayout(512, 394, 325, 32, 64, 24);
        lcp.addItem(new CanvasImage(IMG_MISS1, lcp, Utl.getImage(sv.getResources(), R.drawable.miss, null))).setLayout(512, 394, 390, 30, 33, 29);
        lcp.addItem(new CanvasImage(IMG_MISS2, lcp, Utl.getImage(sv.getResources(), R.drawable.miss, null))).setLayout(512, 394, 420, 30, 33, 29);
        lcp.addItem(new CanvasImage(IMG_MISS3, lcp, Utl.getImage(sv.getResources(), R.drawable.miss, null))).setLayout(512, 394, 450, 30, 33, 29);
        // Hidden from the panel's own pass; draw paints this item itself after the chotos so it
        // lies over them.
        lcp.getItem(IMG_BACK_A).visible = false;
        setImage(sv, lcp, fl, ft);
        
        // Control Panel
    	CanvasPanel control = (CanvasPanel) mainPanel.addItem(new CanvasPanel(PANEL_CONTROL, mainPanel));
    	control.setSize(0, 0.55f, 1.0f, 0.45f);
    	CanvasImage title = (CanvasImage) control.addItem(new CanvasImage(IMG_TITLE, control, Utl.getImage(sv.getResources(), R.drawable.t1, null)));
    	title.aspect = 0.22f;
    	title.setAlign(CanvasObject.HALIGN_CENTER, CanvasObject.VALIGN_TOP);
    	title.setSize(0, 0, 0.3f, 0);
        // Each style arranges the same seven button ids differently and registers each one with
        // buttons so process can hit-test it. A style value outside these four cases adds no
        // control buttons.
        switch(Main.style){
        	case Main.STYLE1 : {
		    	CanvasPanel c1 = (CanvasPanel) control.addItem(new CanvasPanel(PANEL_CTL_LEFT, control));
		    	c1.aspect = 1.5f;
		    	c1.setAlign(CanvasObject.HALIGN_LEFT, CanvasObject.VALIGN_CENTER);
		    	c1.setSize(0, 0, 0.3f, 0);
		        c1.addItem(new CanvasButton(BTN_LEFT, c1, 
		        			sv.getResources(), R.drawable.left, R.drawable.left_p,R.drawable.left)).setLayout(162, 243, 27, 57, 106,106);
		        buttons.addButton(BTN_LEFT, (CanvasButton)c1.getItem(BTN_LEFT));
		        
		    	CanvasPanel c2 = (CanvasPanel) control.addItem(new CanvasPanel(PANEL_CTL_CENTER, control));
		    	c2.aspect = 1.5f;
		    	c2.setAlign(CanvasObject.HALIGN_CENTER, CanvasObject.VALIGN_CENTER);
		    	c2.setSize(0, 0, 0.3f, 0);
		        c2.addItem(new CanvasButton(BTN_GAMEA, c2, sv.getResources(), R.drawable.m_game_a, R.drawable.m_game_a_p,R.drawable.m_game_a)).setLayout(162, 243, 20, 0, 118, 80);
		        buttons.addButton(BTN_GAMEA, (CanvasButton)c2.getItem(BTN_GAMEA));
		        c2.addItem(new CanvasButton(BTN_GAMEB, c2, sv.getResources(), R.drawable.m_game_b, R.drawable.m_game_b_p,R.drawable.m_game_b)).setLayout(162, 243, 20, 80, 118, 80);
		        buttons.addButton(BTN_GAMEB, (CanvasButton)c2.getItem(BTN_GAMEB));
		        c2.addItem(new CanvasButton(BTN_RANKING, c2, sv.getResources(), R.drawable.m_ranking, R.drawable.m_ranking_p,R.drawable.m_ranking)).setLayout(162, 243, 20, 160, 118, 80);
		        buttons.addButton(BTN_RANKING, (CanvasButton)c2.getItem(BTN_RANKING));
		        
		    	CanvasPanel c3 = (CanvasPanel) control.addItem(new CanvasPanel(PANEL_CTL_RIGHT, control));
		    	c3.aspect = 2.0f;
		    	c3.setAlign(CanvasObject.HALIGN_RIGHT, CanvasObject.VALIGN_CENTER);
		    	c3.setSize(0, 0, 0.3f, 0);
		        c3.addItem(new CanvasButton(BTN_UP, c3, sv.getResources(), R.drawable.up, R.drawable.up_p,R.drawable.up)).setLayout(162, 324, 16, 2, 106,106);
		        buttons.addButton(BTN_UP, (CanvasButton)c3.getItem(BTN_UP));
		        c3.addItem(new CanvasButton(BTN_RIGHT, c3, sv.getResources(), R.drawable.right, R.drawable.right_p,R.drawable.right)).setLayout(162, 324, 27, 104, 106,106);
		        buttons.addButton(BTN_RIGHT, (CanvasButton)c3.getItem(BTN_RIGHT));
		        c3.addItem(new CanvasButton(BTN_DOWN, c3, sv.getResources(), R.drawable.down, R.drawable.down_p,R.drawable.down)).setLayout(162, 324, 16, 208, 106,106);
		        buttons.addButton(BTN_DOWN, (CanvasButton)c3.getItem(BTN_DOWN));
		        break;
        	}
        	// Up, left and down sit on the left, the game and ranking buttons in the middle, and
        	// right alone on the right.
        	case Main.STYLE2 : {
		    	CanvasPanel c1 = (CanvasPanel) control.addItem(new CanvasPanel(PANEL_CTL_LEFT, control));
		    	c1.aspect = 2.00f;
		    	c1.setAlign(CanvasObject.HALIGN_LEFT, CanvasObject.VALIGN_CENTER);
		    	c1.setSize(0, 0, 0.3f, 0);
		        c1.addItem(new CanvasButton(BTN_UP, c1, 
		        			sv.getResources(), R.drawable.up, R.drawable.up_p, R.drawable.up)).setLayout(162, 324, 27, 2, 106, 106);
		        buttons.addButton(BTN_UP, (CanvasButton)c1.getItem(BTN_UP));
		        c1.addItem(new CanvasButton(BTN_LEFT, c1, 
	        			sv.getResources(), R.drawable.left, R.drawable.left_p, R.drawable.left)).setLayout(162, 324, 16, 104, 106, 106);
		        buttons.addButton(BTN_LEFT, (CanvasButton)c1.getItem(BTN_LEFT));
		        c1.addItem(new CanvasButton(BTN_DOWN, c1, 
	        			sv.getResources(), R.drawable.down, R.drawable.down_p, R.drawable.down)).setLayout(162, 324, 27, 208, 106, 106);
		        buttons.addButton(BTN_DOWN, (CanvasButton)c1.getItem(BTN_DOWN));
		        
		        CanvasPanel c2 = (CanvasPanel) control.addItem(new CanvasPanel(PANEL_CTL_CENTER, control));
		    	c2.aspect = 1.5f;
		    	c2.setAlign(CanvasObject.HALIGN_CENTER, CanvasObject.VALIGN_CENTER);
		    	c2.setSize(0, 0, 0.3f, 0);
		        c2.addItem(new CanvasButton(BTN_GAMEA, c2, sv.getResources(), R.drawable.m_game_a, R.drawable.m_game_a_p,R.drawable.m_game_a)).setLayout(162, 243, 20, 0, 118, 80);
		        buttons.addButton(BTN_GAMEA, (CanvasButton)c2.getItem(BTN_GAMEA));
		        c2.addItem(new CanvasButton(BTN_GAMEB, c2, sv.getResources(), R.drawable.m_game_b, R.drawable.m_game_b_p,R.drawable.m_game_b)).setLayout(162, 243, 20, 80, 118, 80);
		        buttons.addButton(BTN_GAMEB, (CanvasButton)c2.getItem(BTN_GAMEB));
		        c2.addItem(new CanvasButton(BTN_RANKING, c2, sv.getResources(), R.drawable.m_ranking, R.drawable.m_ranking_p,R.drawable.m_ranking)).setLayout(162, 243, 20, 160, 118, 80);
		        buttons.addButton(BTN_RANKING, (CanvasButton)c2.getItem(BTN_RANKING));
		        
		    	CanvasPanel c3 = (CanvasPanel) control.addItem(new CanvasPanel(PANEL_CTL_RIGHT, control));
		    	c3.aspect = 1.5f;
		    	c3.setAlign(CanvasObject.HALIGN_RIGHT, CanvasObject.VALIGN_CENTER);
		    	c3.setSize(0, 0, 0.3f, 0);
		        c3.addItem(new CanvasButton(BTN_RIGHT, c3, sv.getResources(), R.drawable.right, R.drawable.right_p,R.drawable.right)).setLayout(162, 243, 27, 57, 106,106);
		        buttons.addButton(BTN_RIGHT, (CanvasButton)c3.getItem(BTN_RIGHT));
	        	break;
	        }
        	// Game and ranking buttons sit on the left, with a four-way pad filling the right 60
        	// percent.
        	case Main.STYLE4 : {
		    	CanvasPanel c1 = (CanvasPanel) control.addItem(new CanvasPanel(PANEL_CTL_CENTER, control));
		    	c1.aspect = 1.5f;
		    	c1.setAlign(CanvasObject.HALIGN_LEFT, CanvasObject.VALIGN_CENTER);
		    	c1.setSize(0, 0, 0.4f, 0);
		    	c1.addItem(new CanvasButton(BTN_GAMEA, c1, sv.getResources(), R.drawable.m_game_a, R.drawable.m_game_a_p,R.drawable.m_game_a)).setLayout(216, 324, 50, 40, 117, 80);
		        buttons.addButton(BTN_GAMEA, (CanvasButton)c1.getItem(BTN_GAMEA));
		        c1.addItem(new CanvasButton(BTN_GAMEB, c1, sv.getResources(), R.drawable.m_game_b, R.drawable.m_game_b_p,R.drawable.m_game_b)).setLayout(216, 324, 50, 120, 117, 80);
		        buttons.addButton(BTN_GAMEB, (CanvasButton)c1.getItem(BTN_GAMEB));
		        c1.addItem(new CanvasButton(BTN_RANKING, c1, sv.getResources(), R.drawable.m_ranking, R.drawable.m_ranking_p,R.drawable.m_ranking)).setLayout(216, 324, 50, 200, 117, 80);
		        buttons.addButton(BTN_RANKING, (CanvasButton)c1.getItem(BTN_RANKING));
		        
		    	CanvasPanel c2 = (CanvasPanel) control.addItem(new CanvasPanel(PANEL_CTL_RIGHT, control));
		    	c2.aspect = 1.0f;
		    	c2.setAlign(CanvasObject.HALIGN_RIGHT, CanvasObject.VALIGN_CENTER);
		    	c2.setSize(0, 0, 0.6f, 0);
		        c2.addItem(new CanvasButton(BTN_LEFT, c2, sv.getResources(), R.drawable.left, R.drawable.left_p,R.drawable.left)).setLayout(300, 300, 5, 95, 104,104);
		        buttons.addButton(BTN_LEFT, (CanvasButton)c2.getItem(BTN_LEFT));
		        c2.addItem(new CanvasButton(BTN_RIGHT, c2, sv.getResources(), R.drawable.right, R.drawable.right_p,R.drawable.right)).setLayout(300, 300, 185, 95, 104,104);
		        buttons.addButton(BTN_RIGHT, (CanvasButton)c2.getItem(BTN_RIGHT));
		        c2.addItem(new CanvasButton(BTN_UP, c2, sv.getResources(), R.drawable.up, R.drawable.up_p,R.drawable.up)).setLayout(300, 300, 95, 5, 104,104);
		        buttons.addButton(BTN_UP, (CanvasButton)c2.getItem(BTN_UP));
		        c2.addItem(new CanvasButton(BTN_DOWN, c2, sv.getResources(), R.drawable.down, R.drawable.down_p,R.drawable.down)).setLayout(300, 300, 95, 185, 104,104);
		        buttons.addButton(BTN_DOWN, (CanvasButton)c2.getItem(BTN_DOWN));
		        break;
	        }
        	// Mirror of STYLE4: the four-way pad is on the left, and the game and ranking buttons
        	// are on the right.
        	case Main.STYLE3 : {

		    	CanvasPanel c1 = (CanvasPanel) control.addItem(new CanvasPanel(PANEL_CTL_LEFT, control));
		    	c1.aspect = 1.0f;
		    	c1.setAlign(CanvasObject.HALIGN_LEFT, CanvasObject.VALIGN_CENTER);
		    	c1.setSize(0, 0, 0.6f, 0);
		        c1.addItem(new CanvasButton(BTN_LEFT, c1, sv.getResources(), R.drawable.left, R.drawable.left_p,R.drawable.left)).setLayout(300, 300, 5, 95, 104,104);
		        buttons.addButton(BTN_LEFT, (CanvasButton)c1.getItem(BTN_LEFT));
		        c1.addItem(new CanvasButton(BTN_RIGHT, c1, sv.getResources(), R.drawable.right, R.drawable.right_p,R.drawable.right)).setLayout(300, 300, 185, 95, 104,104);
		        buttons.addButton(BTN_RIGHT, (CanvasButton)c1.getItem(BTN_RIGHT));
		        c1.addItem(new CanvasButton(BTN_UP, c1, sv.getResources(), R.drawable.up, R.drawable.up_p,R.drawable.up)).setLayout(300, 300, 95, 5, 104,104);
		        buttons.addButton(BTN_UP, (CanvasButton)c1.getItem(BTN_UP));
		        c1.addItem(new CanvasButton(BTN_DOWN, c1, sv.getResources(), R.drawable.down, R.drawable.down_p,R.drawable.down)).setLayout(300, 300, 95, 185, 104,104);
		        buttons.addButton(BTN_DOWN, (CanvasButton)c1.getItem(BTN_DOWN));
		        
		    	CanvasPanel c2 = (CanvasPanel) control.addItem(new CanvasPanel(PANEL_CTL_CENTER, control));
		    	c2.aspect = 1.5f;
		    	c2.setAlign(CanvasObject.HALIGN_RIGHT, CanvasObject.VALIGN_CENTER);
		    	c2.setSize(0, 0, 0.4f, 0);
		        c2.addItem(new CanvasButton(BTN_GAMEA, c2, sv.getResources(), R.drawable.m_game_a, R.drawable.m_game_a_p,R.drawable.m_game_a)).setLayout(216, 324, 50, 40, 117, 80);
		        buttons.addButton(BTN_GAMEA, (CanvasButton)c2.getItem(BTN_GAMEA));
		        c2.addItem(new CanvasButton(BTN_GAMEB, c2, sv.getResources(), R.drawable.m_game_b, R.drawable.m_game_b_p,R.drawable.m_game_b)).setLayout(216, 324, 50, 120, 117, 80);
		        buttons.addButton(BTN_GAMEB, (CanvasButton)c2.getItem(BTN_GAMEB));
		        c2.addItem(new CanvasButton(BTN_RANKING, c2, sv.getResources(), R.drawable.m_ranking, R.drawable.m_ranking_p,R.drawable.m_ranking)).setLayout(216, 324, 50, 200, 117, 80);
		        buttons.addButton(BTN_RANKING, (CanvasButton)c2.getItem(BTN_RANKING));
		        break;
	        }
        }
	}
	/**
	 * Creates all playfield images on lcp and positions them. It then copies the choto columns and
	 * lane rows into Choto's shared dx and dy arrays, which draw uses to place moving chotos. The
	 * copy happens after setLayout so the arrays hold the laid-out positions.
	 */
	private void setImage(SurfaceView sv, CanvasPanel lcp, int fl, int ft){
        imgCar[0][0] = (CanvasImage) lcp.addItem(new CanvasImage(0, lcp, Utl.getImage(sv.getResources(), R.drawable.car1, null)));
        imgCar[0][1] = (CanvasImage) lcp.addItem(new CanvasImage(0, lcp, Utl.getImage(sv.getResources(), R.drawable.car2, null)));
        imgCar[0][2] = (CanvasImage) lcp.addItem(new CanvasImage(0, lcp, Utl.getImage(sv.getResources(), R.drawable.car2, null)));
        imgCar[0][3] = (CanvasImage) lcp.addItem(new CanvasImage(0, lcp, Utl.getImage(sv.getResources(), R.drawable.car2, null)));
        imgCar[0][4] = (CanvasImage) lcp.addItem(new CanvasImage(0, lcp, Utl.getImage(sv.getResources(), R.drawable.car2, null)));
        imgCar[0][5] = (CanvasImage) lcp.addItem(new CanvasImage(0, lcp, Utl.getImage(sv.getResources(), R.drawable.car2, null)));
        imgCar[0][6] = (CanvasImage) lcp.addItem(new CanvasImage(0, lcp, Utl.getImage(sv.getResources(), R.drawable.car2, null)));
        imgCar[0][7] = (CanvasImage) lcp.addItem(new CanvasImage(0, lcp, Utl.getImage(sv.getResources(), R.drawable.car3, null)));

        imgCar[1][0] = (CanvasImage) lcp.addItem(new CanvasImage(0, lcp, Utl.getImage(sv.getResources(), R.drawable.car4, null)));
        imgCar[1][1] = (CanvasImage) lcp.addItem(new CanvasImage(0, lcp, Utl.getImage(sv.getResources(), R.drawable.car5, null)));
        imgCar[1][2] = (CanvasImage) lcp.addItem(new CanvasImage(0, lcp, Utl.getImage(sv.getResources(), R.drawable.car5, null)));
        imgCar[1][3] = (CanvasImage) lcp.addItem(new CanvasImage(0, lcp, Utl.getImage(sv.getResources(), R.drawable.car5, null)));
        imgCar[1][4] = (CanvasImage) lcp.addItem(new CanvasImage(0, lcp, Utl.getImage(sv.getResources(), R.drawable.car5, null)));
        imgCar[1][5] = (CanvasImage) lcp.addItem(new CanvasImage(0, lcp, Utl.getImage(sv.getResources(), R.drawable.car5, null)));
        imgCar[1][6] = (CanvasImage) lcp.addItem(new CanvasImage(0, lcp, Utl.getImage(sv.getResources(), R.drawable.car5, null)));
        imgCar[1][7] = (CanvasImage) lcp.addItem(new CanvasImage(0, lcp, Utl.getImage(sv.getResources(), R.drawable.car6, null)));
 
        imgCar[2][0] = (CanvasImage) lcp.addItem(new CanvasImage(0, lcp, Utl.getImage(sv.getResources(), R.drawable.car9, null)));
        imgCar[2][1] = (CanvasImage) lcp.addItem(new CanvasImage(0, lcp, Utl.getImage(sv.getResources(), R.drawable.car8, null)));
        imgCar[2][2] = (CanvasImage) lcp.addItem(new CanvasImage(0, lcp, Utl.getImage(sv.getResources(), R.drawable.car8, null)));
        imgCar[2][3] = (CanvasImage) lcp.addItem(new CanvasImage(0, lcp, Utl.getImage(sv.getResources(), R.drawable.car8, null)));
        imgCar[2][4] = (CanvasImage) lcp.addItem(new CanvasImage(0, lcp, Utl.getImage(sv.getResources(), R.drawable.car8, null)));
        imgCar[2][5] = (CanvasImage) lcp.addItem(new CanvasImage(0, lcp, Utl.getImage(sv.getResources(), R.drawable.car8, null)));
        imgCar[2][6] = (CanvasImage) lcp.addItem(new CanvasImage(0, lcp, Utl.getImage(sv.getResources(), R.drawable.car8, null)));
        imgCar[2][7] = (CanvasImage) lcp.addItem(new CanvasImage(0, lcp, Utl.getImage(sv.getResources(), R.drawable.car7, null)));

        imgCar[3][0] = (CanvasImage) lcp.addItem(new CanvasImage(0, lcp, Utl.getImage(sv.getResources(), R.drawable.car12, null)));
        imgCar[3][1] = (CanvasImage) lcp.addItem(new CanvasImage(0, lcp, Utl.getImage(sv.getResources(), R.drawable.car11, null)));
        imgCar[3][2] = (CanvasImage) lcp.addItem(new CanvasImage(0, lcp, Utl.getImage(sv.getResources(), R.drawable.car11, null)));
        imgCar[3][3] = (CanvasImage) lcp.addItem(new CanvasImage(0, lcp, Utl.getImage(sv.getResources(), R.drawable.car11, null)));
        imgCar[3][4] = (CanvasImage) lcp.addItem(new CanvasImage(0, lcp, Utl.getImage(sv.getResources(), R.drawable.car11, null)));
        imgCar[3][5] = (CanvasImage) lcp.addItem(new CanvasImage(0, lcp, Utl.getImage(sv.getResources(), R.drawable.car11, null)));
        imgCar[3][6] = (CanvasImage) lcp.addItem(new CanvasImage(0, lcp, Utl.getImage(sv.getResources(), R.drawable.car11, null)));
        imgCar[3][7] = (CanvasImage) lcp.addItem(new CanvasImage(0, lcp, Utl.getImage(sv.getResources(), R.drawable.car10, null)));
        
        // The outer cells of each lane come first; lanes 2 and 3 use cell 7 on the left because
        // they run right to left.
        imgCar[0][0].setLayout(512, 394, fl + 6, ft + 72, 40, 40);
        imgCar[1][0].setLayout(512, 394, fl + 6, ft + 130, 40, 40);
        imgCar[2][7].setLayout(512, 394, fl + 6, ft + 192, 40, 40);
        imgCar[3][7].setLayout(512, 394, fl + 6, ft + 250, 40, 40);
        // Places cells 1 and 2 at fl + 30 and fl + 72; lanes 2 and 3 take the mirrored indices 6
        // and 5.
        for(int i = 1; i < 3; i++){
        	imgCar[0][i].setLayout(512, 394, fl - 12 + i * 42, ft + 72, 40, 40);
        	imgCar[1][i].setLayout(512, 394, fl - 12 + i * 42, ft + 130, 40, 40);
         	imgCar[2][7 - i].setLayout(512, 394, fl - 12 + i * 42, ft + 192, 40, 40);
        	imgCar[3][7 - i].setLayout(512, 394, fl - 12 + i * 42, ft + 250, 40, 40);
        	
        }
        imgCar[0][3].setLayout(512, 394, fl + 170, ft + 72, 40, 40);
        imgCar[1][3].setLayout(512, 394, fl + 170, ft + 130, 40, 40);
        imgCar[2][4].setLayout(512, 394, fl + 170, ft + 192, 40, 40);
        imgCar[3][4].setLayout(512, 394, fl + 170, ft + 250, 40, 40);
        
        imgCar[0][4].setLayout(512, 394, fl + 270, ft + 72, 40, 40);
        imgCar[1][4].setLayout(512, 394, fl + 270, ft + 130, 40, 40);
        imgCar[2][3].setLayout(512, 394, fl + 270, ft + 192, 40, 40);
        imgCar[3][3].setLayout(512, 394, fl + 270, ft + 250, 40, 40);
        // Places cells 5 and 6 at fl + 362 and fl + 404, again mirrored for lanes 2 and 3.
        for(int i = 5; i < 7; i++){
        	imgCar[0][i].setLayout(512, 394, fl + 152 + i * 42, ft + 72, 40, 40);
        	imgCar[1][i].setLayout(512, 394, fl + 152 + i * 42, ft + 130, 40, 40);
        	imgCar[2][7 - i].setLayout(512, 394, fl + 152 + i * 42, ft + 192, 40, 40);
        	imgCar[3][7 - i].setLayout(512, 394, fl + 152 + i * 42, ft + 250, 40, 40);
        }
        imgCar[0][7].setLayout(512, 394, fl + 426, ft + 72, 40, 40);
        imgCar[1][7].setLayout(512, 394, fl + 426, ft + 130, 40, 40);
        imgCar[2][0].setLayout(512, 394, fl + 426, ft + 192, 40, 40);
        imgCar[3][0].setLayout(512, 394, fl + 426, ft + 250, 40, 40);
        
        imgCht[0] = (CanvasImage) lcp.addItem(new CanvasImage(0, lcp, Utl.getImage(sv.getResources(), R.drawable.cht1, null)));
        imgCht[1] = (CanvasImage) lcp.addItem(new CanvasImage(0, lcp, Utl.getImage(sv.getResources(), R.drawable.cht2, null)));
        imgCht[2] = (CanvasImage) lcp.addItem(new CanvasImage(0, lcp, Utl.getImage(sv.getResources(), R.drawable.cht1, null)));
        imgCur    = (CanvasImage) lcp.addItem(new CanvasImage(0, lcp, Utl.getImage(sv.getResources(), R.drawable.cursor, null)));
        // Choto columns sit between car cells; for example, choto 0 at fl + 118 lies between cell
        // positions fl + 72 and fl + 170 in lane 0.
        imgCht[0].setLayout(512, 394, fl + 118, ft + 306, 40, 40);
        imgCht[1].setLayout(512, 394, fl + 222, ft + 306, 40, 40);
        imgCht[2].setLayout(512, 394, fl + 320, ft + 306, 40, 40);
        // The cursor is laid out larger than a choto, so draw offsets it by half the size
        // difference to center it on the choto.
        imgCur.setLayout(512, 394, fl + 120, ft + 306, 50, 50);
        // Hidden from the panel pass; draw paints chotos, cursor and sweat marks itself at
        // computed positions.
        imgCht[0].visible = false;
        imgCht[1].visible = false;
        imgCht[2].visible = false;
        imgCur.visible = false;
        imgSwet[0] = (CanvasImage) lcp.addItem(new CanvasImage(0, lcp, Utl.getImage(sv.getResources(), R.drawable.swt1, null)));
        imgSwet[1] = (CanvasImage) lcp.addItem(new CanvasImage(0, lcp, Utl.getImage(sv.getResources(), R.drawable.swt2, null)));
        imgSwet[0].setLayout(512, 394, fl + 142, ft + 310, 20, 20);
        imgSwet[1].setLayout(512, 394, fl + 184, ft + 310, 20, 20);
        imgSwet[0].visible = false;
        imgSwet[1].visible = false;
        Choto.dx[0] = imgCht[0].left;
        Choto.dx[1] = imgCht[1].left;
        Choto.dx[2] = imgCht[2].left;
        Choto.dy[0] = imgCar[0][0].top;
        Choto.dy[1] = imgCar[1][0].top;
        Choto.dy[2] = imgCar[2][0].top;
        Choto.dy[3] = imgCar[3][0].top;
        
        imgScr[0] = (CanvasImage) lcp.addItem(new CanvasImage(0, lcp, Utl.getImage(sv.getResources(), R.drawable.s0, null)));
        imgScr[1] = (CanvasImage) lcp.addItem(new CanvasImage(0, lcp, Utl.getImage(sv.getResources(), R.drawable.s1, null)));
        imgScr[2] = (CanvasImage) lcp.addItem(new CanvasImage(0, lcp, Utl.getImage(sv.getResources(), R.drawable.s2, null)));
        imgScr[3] = (CanvasImage) lcp.addItem(new CanvasImage(0, lcp, Utl.getImage(sv.getResources(), R.drawable.s3, null)));
        imgScr[4] = (CanvasImage) lcp.addItem(new CanvasImage(0, lcp, Utl.getImage(sv.getResources(), R.drawable.s4, null)));
        imgScr[5] = (CanvasImage) lcp.addItem(new CanvasImage(0, lcp, Utl.getImage(sv.getResources(), R.drawable.s5, null)));
        imgScr[6] = (CanvasImage) lcp.addItem(new CanvasImage(0, lcp, Utl.getImage(sv.getResources(), R.drawable.s6, null)));
        imgScr[7] = (CanvasImage) lcp.addItem(new CanvasImage(0, lcp, Utl.getImage(sv.getResources(), R.drawable.s7, null)));
        imgScr[8] = (CanvasImage) lcp.addItem(new CanvasImage(0, lcp, Utl.getImage(sv.getResources(), R.drawable.s8, null)));
        imgScr[9] = (CanvasImage) lcp.addItem(new CanvasImage(0, lcp, Utl.getImage(sv.getResources(), R.drawable.s9, null)));

        // All digits share one spot and stay hidden; draw paints the needed digits explicitly,
        // shifted per decimal place.
        for(int i = 0; i < 10; i++){
        	imgScr[i].setLayout(512, 394,  fl + 130, ft + 12, 29, 44);
            imgScr[i].visible = false;

        }
	}

	@Override
	public void process(SurfaceView sv){
		while(true){
			MotionEventEx mev = Main.event();
			if(mev == null) break;

			switch(mev.action){
				case MotionEvent.ACTION_DOWN : {
					// Hit-tests the touch point; an id not listed below falls to the default case
					// and is ignored.
					int button = buttons.pressed(mev.getX, mev.getY);
					switch(button){
						case BTN_LEFT : {
							if(mode == MODE_GAMEA || mode == MODE_GAMEB){
					        	// Wraps around the choto count; with three chotos, left from 0
					        	// goes to 2.
					        	cursor.posX = cursor.posX == 0 ? chotos.size() - 1 : cursor.posX - 1;
							}
							break;
						}
						case BTN_RIGHT : {
							if(mode == MODE_GAMEA || mode == MODE_GAMEB){
					        	cursor.posX = cursor.posX == chotos.size() - 1 ? 0 : cursor.posX + 1;
							}
							break;
						}
						case BTN_UP : {
							if(mode == MODE_GAMEA || mode == MODE_GAMEB){
								Choto c = chotos.get(cursor.posX);
					    		// Up is ignored at pos 5, and down at pos 1 and 5, so a player
					    		// cannot move a choto back to the start row or score pos 5 twice.
					    		if(c.pos < 5){
					    			c.pos++;
					    			// The first entry into pos 3 on a crossing earns a point.
					    			// isHalf stops a down-and-up move from earning it again.
					    			if(c.pos == 3 && ! c.isHalf){
					    				sstep++;
					    				c.isHalf = true;
					    			}
					    			// Reaching pos 5 earns the second point and parks the choto
					    			// for 4 steps, during which draw hides it.
					    			if(c.pos == 5){
					    				c.wait = 4;
					    				sstep++;
					    			}
					    			// Judging right after the move makes stepping into a car's
					    			// position count immediately, not at the next step.
					    			chkJudge();
					    		}
							}
							break;
						}
						case BTN_DOWN : {
							if(mode == MODE_GAMEA || mode == MODE_GAMEB){
								if(chotos.get(cursor.posX).pos > 1 && chotos.get(cursor.posX).pos < 5){
									chotos.get(cursor.posX).pos--;
									chkJudge();
								}
							}
							break;
						}
						case BTN_GAMEA : {
							// Starting is allowed only from the idle or end screen. Mode is set
							// before setClear so GAME B gets its third choto.
							if((mode == MODE_RESET || mode == MODE_END)){
								Main.setAdview(false);
								initGame();
								prev = MODE_GAMEA;
								mode = MODE_GAMEA;
								setClear();
								Log.v("Choto","GAME A");
							}
							break;
						}
						case BTN_GAMEB : {
							if((mode == MODE_RESET || mode == MODE_END)){
								Main.setAdview(false);
								initGame();
								prev = MODE_GAMEB;
								mode = MODE_GAMEB;
								setClear();
								Log.v("Choto","GAME B");
							}
							break;
						}
						case BTN_RANKING : {
							if((mode == MODE_RESET || mode == MODE_END)){
								// Stops the scene thread before handing the screen to the ranking
								// activity.
								Main.interruptThread();
								Intent intent = new Intent(Main.context, RankDevice.class);
								Main.context.startActivity(intent);
							}
							break;
						}
						default :
					}
					break;
				}
				case MotionEvent.ACTION_UP : {
					// Releases the pressed look of whichever button was held.
					buttons.clearPressed();
					break;
				}
				default : 
			}// end of switch
		}
		if(!isPause) frame++;
		
		switch(mode){
			case MODE_GAMEA:
			case MODE_GAMEB: {
		    	// Pays out one pending point on each even tick; with step 8, that is ticks 2, 4, 6
		    	// and 8 of a cycle.
		    	if(frame % 2 == 0){
		    		if(sstep > 0){
		    			sstep--;
		    			scoreSet();
		    		}
		    	}
				// Advances play twice per cycle. With step 8, this happens at frames 4 and 8. With
				// step 5, it happens at frames 2 and 5, since 5 / 2 is 2.
				if(frame >= step || frame == step/2){
					setChoto();
			    	setCar();
					chkJudge();
				}
		    	break;
			}
			// Six phases of estep ticks (36 ticks with estep 6), then one miss is removed and play
			// resumes with cars and chotos as they were. frame is zeroed so a fresh cycle starts.
			case MODE_LIFEUP: {
				eframe++;
				if(eframe >= estep){
					effect++;
					eframe = 0;
					if(effect == 6){
						effect = 0;
			    		miss--;
			    		mode = prev;
			    		frame = 0;
					}
				}
				if(eframe >= estep) eframe = 0;
				break;
			}
			// Runs the same 36-tick blink. Then either the game ends at three misses or play
			// resumes with the road cleared by setClear. Mode is restored before setClear because
			// setClear reads it.
			case MODE_MISS: {
				eframe++;
				if(eframe >= estep){
					effect++;
					eframe = 0;
					if(effect == 6){
						effect = 0;
						frame = 0;
			    		if(miss >= 3){
			    			// Records the final score, tagged 1 for game A or 2 for game B
			    			// according to the mode saved in prev.
			    			Data.addScore(
			    					Main.context, 
			    					0, 
			    					(new Date()), 
			    					(prev == MODE_GAMEA ? 1 : 2), 
			    					score);
			    			mode = MODE_END;
			    			Main.setAdview(true);
			    		}else{
				    		mode = prev;
				    		setClear();
			    		}
					}
				}
				if(eframe >= estep) eframe = 0;
				break;
			}
		}
    	// Done after the mode logic so setCar could still see frame equal to step and play the
    	// step sound.
    	if(frame >= step){
        	frame = 0;
    	} 
	}

	@Override
	public void draw(Canvas canvas){
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xFF000000);
		canvas.drawPaint(paint);
		if(mainPanel != null){
	        if(lcp != null){
				switch(mode){
					case MODE_GAMEA:
					case MODE_GAMEB:
					case MODE_LIFEUP:
					case MODE_MISS:
			        case MODE_END:{
			        	// Hides every car cell, then shows one per car. For example, pos 9 and 10
			        	// both light cell 4. A car flagged by a hit blinks with the effect phase.
			        	for(int i = 0; i < 4; i++){
			        		for(int j = 0; j < 8; j++){
				        		imgCar[i][j].visible = false;
			        		}
			        	}
			    		for(Car car: cars){
			    			int tx = (car.pos - 1)/2;
			            	imgCar[car.lane][tx].visible = car.isMiss ? effect % 2 == 0 : true; 
			    		}
			    		// While MISS or LIFEUP runs, the highest mark blinks. For example, with
			    		// miss 2, mark 1 stays on and mark 2 blinks; in LIFEUP that is the mark
			    		// about to be removed.
			    		if(mode == MODE_MISS){
			    			lcp.getItem(IMG_MISS).visible = miss > 0;
			    			lcp.getItem(IMG_MISS1).visible = miss > 0 ? (miss == 1 ? effect % 2 == 0 : true) : false; 
			    			lcp.getItem(IMG_MISS2).visible = miss > 1 ? (miss == 2 ? effect % 2 == 0 : true) : false; 
			    			lcp.getItem(IMG_MISS3).visible = miss > 2 ? (miss == 3 ? effect % 2 == 0 : true) : false; 
			    		}else if(mode == MODE_LIFEUP){
			    			lcp.getItem(IMG_MISS).visible = miss > 0;
			    			lcp.getItem(IMG_MISS1).visible = miss > 0 ? (miss == 1 ? effect % 2 == 0 : true) : false; 
			    			lcp.getItem(IMG_MISS2).visible = miss > 1 ? (miss == 2 ? effect % 2 == 0 : true) : false; 
			    			lcp.getItem(IMG_MISS3).visible = miss > 2 ? (miss == 3 ? effect % 2 == 0 : true) : false; 
			    		}else{
			    			lcp.getItem(IMG_MISS).visible = miss > 0;
			    			lcp.getItem(IMG_MISS1).visible = miss > 0; 
			    			lcp.getItem(IMG_MISS2).visible = miss > 1; 
			    			lcp.getItem(IMG_MISS3).visible = miss > 2; 
			    		}
			    		// During MISS, LIFEUP and END, mode is not a game mode, so the label comes
			    		// from prev.
			    		lcp.getItem(IMG_GAMEA).visible = (mode == MODE_GAMEA ? true : prev == MODE_GAMEA );
			    		lcp.getItem(IMG_GAMEB).visible = (mode == MODE_GAMEB ? true : prev == MODE_GAMEB );
	            	}
				}
	        	mainPanel.draw(canvas);
	        	
	        	// Draws the ones digit in place and each higher digit shifted left by 1.2 digit
	        	// widths per place. For example, 345 is drawn as 5, then 4, then 3. Only the last
	        	// four digits of larger scores are shown.
	        	int scr = score % 10;
    			imgScr[scr].draw(canvas);
	        	if(score > 9) {
	        		scr = (score / 10) % 10;
	        		imgScr[scr].draw(canvas, imgScr[scr].left - (int)(imgScr[scr].width * 1.2), imgScr[scr].top);
	        	}
	        	if(score > 99) {
	        		scr = (score / 100) % 10;
	        		imgScr[scr].draw(canvas, imgScr[scr].left - (int)(imgScr[scr].width * 2.4), imgScr[scr].top);
	        	}
	        	if(score > 999) {
	        		scr = (score / 1000) % 10;
	        		imgScr[scr].draw(canvas, imgScr[scr].left - (int)(imgScr[scr].width * 3.6), imgScr[scr].top);
	        	}
	            
				// The idle screen lights every choto slot, cursor and sweat mark at once. The pose
				// alternates so that pose 0 is used where column and row parity match.
				if(mode == MODE_RESET){
		        	imgCht[0].draw(canvas, imgCht[0].left, imgCht[0].top);
		        	imgCht[1].draw(canvas, imgCht[1].left, imgCht[1].top);
		        	imgCht[2].draw(canvas, imgCht[2].left, imgCht[2].top);
		        	// Half the size difference between cursor and choto, used to center the cursor
		        	// and to offset the sweat marks.
		        	int m = (imgCur.width - imgCht[0].width)/2;
		        	imgCur.draw(canvas, imgCht[0].left - m, imgCht[0].top - m);
		        	imgCur.draw(canvas, imgCht[1].left - m, imgCht[1].top - m);
		        	imgCur.draw(canvas, imgCht[2].left - m, imgCht[2].top - m);
		        	for(int i = 0; i < 4; i++){
		        		for(int c = 0; c < 3; c++){
		        			(imgCht[(c % 2 == 0 ? (i % 2 == 0 ? 0 : 1) : (i % 2 == 0 ? 1 : 0))]).draw(canvas, Choto.dx[c], Choto.dy[i]);
		        			imgCur.draw(canvas, Choto.dx[c] - m, Choto.dy[i] - m);
		        		}
		        	}
		        	imgSwet[0].draw(canvas, Choto.dx[0] - imgSwet[0].width, imgCht[0].top + m + m);
		        	imgSwet[1].draw(canvas, Choto.dx[0] + imgCht[0].width, imgCht[0].top + m + m);
		        	imgSwet[0].draw(canvas, Choto.dx[1] - imgSwet[0].width, imgCht[0].top + m + m);
		        	imgSwet[1].draw(canvas, Choto.dx[1] + imgCht[0].width, imgCht[0].top + m + m);
		        	imgSwet[0].draw(canvas, Choto.dx[2] - imgSwet[0].width, imgCht[0].top + m + m);
		        	imgSwet[1].draw(canvas, Choto.dx[2] + imgCht[0].width, imgCht[0].top + m + m);
				}else{
		    		// Chotos at pos 5 are skipped while they wait. pos 0 is drawn on the start
		    		// row, and pos p in the row of lane 4 - p.
		    		for(Choto c: chotos){
		    			if(c.pos < 5){
			    			int m = (imgCur.width - imgCht[0].width)/2;
			    			(imgCht[(c.number % 2 == 0 ? (c.pos % 2 == 0 ? 0 : 1) : (c.pos % 2 == 0 ? 1 : 0))]).draw(canvas, Choto.dx[c.number], (c.pos == 0 ? imgCht[0].top : Choto.dy[4 - c.pos]));
			    			if(cursor.posX == c.number) imgCur.draw(canvas, Choto.dx[c.number] - m, (c.pos == 0 ? imgCht[0].top - m : Choto.dy[4 - c.pos] - m));
			    			// Sweat marks show during the last 10 waiting steps (start 15 to 24
			    			// with cstep 24), alternating sides on each step.
			    			if(c.pos == 0 && c.start > cstep - 10){
			    				if(c.start % 2 == 0){
			    					imgSwet[0].draw(canvas, Choto.dx[c.number] - imgSwet[0].width, imgCht[0].top + m + m);
			    				}else{
			    					imgSwet[1].draw(canvas, Choto.dx[c.number] + imgCht[0].width, imgCht[0].top + m + m);
			    				}
			    			}
		    			}
		    		}
				}
				// Painted after the chotos so this layer sits over them.
				lcp.getItem(IMG_BACK_A).draw(canvas);
	        }
		}
		// Draws a 4-pixel grey border inset by 4 and a blue one inset by 2 around the whole
		// surface.
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(0xFF888888);
		paint.setStrokeWidth(4.0f);
		canvas.drawRect(new Rect(4, 4, mainPanel.width - 4, mainPanel.height - 4), paint);
		paint.setColor(0xFF0000FF);
		paint.setStrokeWidth(4.0f);
		canvas.drawRect(new Rect(2, 2, mainPanel.width - 2, mainPanel.height - 2), paint);
	}
}
