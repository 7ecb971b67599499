import java.util.ArrayList;

import processing.core.PApplet;

public class manyinvaders extends PApplet {
	
	ArrayList<Invader>invaders=new ArrayList<Invader>(); //make an array list to hold all the invaders
	ArrayList<Bullet>bullets=new ArrayList<Bullet>();
	Gunner g=new Gunner();
	
	int level=1;
	/**
	 * -1 means no game has finished yet: the menu then shows no last score and the gunner keeps
	 * following the mouse.
	 */
	int score=-1;
	int highscore=50;
	boolean playing=false;
	
	public void setup(){
		
		frameRate(30);
		size(500,500);
		noCursor();
		
		textAlign(CENTER,CENTER);
		
	}
	
	public void startGame(){
		score=0;
		level=1;
		invaders=new ArrayList<Invader>();
		bullets=new ArrayList<Bullet>();
		addInvaders();
		playing=true;
	}
	
	public void mouseReleased(){
		if(playing==false){
			startGame();
		}
	}
	
	public void addInvaders(){
		for (int i=0;i<level*5;i++){
			invaders.add(new Invader());
		}
	}
	
	public void draw(){
		background(100);
		text("highscore:"+highscore, 0,0, 500,50);
		
		if(playing==false){
			fill(200);
			String message="manyinvaders\n\n";
			if(score!=-1){
				message+="last score:"+score;
			}
			text(message+"\n\nclick to play", 0,0, 500,500);
		} else {
			text("score:"+score, 0,450, 100,50);
			text("level:"+level, 400,450, 100,50);
		}
		
		
		int hits=0;
		ArrayList<Bullet>deadBullets=new ArrayList<Bullet>(); //although we talk about deleting stuff in the invaders and bullets arrays, i'm going to keep track of them seperatley, and delete them at the same time when i think i can do so safely
		ArrayList<Invader>deadInvaders=new ArrayList<Invader>(); //we will add the invaders into this, and, when removing the bullets, we will remove all these too
		
		
		// At 30 frames per second this fires 15 bullets a second.
		if (playing && frameCount%2==0){
			bullets.add(new Bullet());
		}
		
		for (Invader invader:invaders) {//run through all the invaders
			
			invader.move();
			if (invader.tooLow()){ //check if it went off the bottom of the screen
				deadInvaders.add(invader); //if so, add them to the list of dead invaders
			}
			
			if (overlapBox(invader,g)){ //if the invader hit a gunner
				playing=false; //the game should no longer be happening
				g.ys=0;
				
			}
			
			invader.draw();
		}
		
		
		for (Bullet bullet:bullets){//run through all the bullets
			
			bullet.move();
			if (bullet.tooHigh()){ //if it is off the top of the screen
				deadBullets.add(bullet); //add it to the list of dead bullets
			}
			
			for (Invader invader:invaders) {//run through the invaders and see if any of them got shot
				if (overlapBox(bullet,invader)){
					
					if(invader.alive==true){
						if(playing==true){ //bullets still flying after a loss score nothing
							score++;
							if(score>highscore){
								highscore=score;
							}
						}
						invader.alive=false;
						hits++;
					}
					
					invader.hitByBullet();
					deadBullets.add(bullet);
				}
				
			}
			
			bullet.draw();
		}
		
		g.move();
		g.draw();
		
		// Removal waits until both loops end, because removing from a list while a for-each runs
		// over it throws ConcurrentModificationException.
		bullets.removeAll(deadBullets); //remove all the dead bullets
		invaders.removeAll(deadInvaders); //remove all the dead invaders
		
		// Level n adds n*5 invaders, so level 3 adds 15.
		if(playing==true && invaders.size()<=0){
			level++;
			addInvaders();
		}
	}
	
	float IMOVE=.1f;
	float BULSPEED=8;
	
	class Invader extends boxish {
		
		float xs;
		float ys;
		float cx;
		float cy; //center_x, center_y
		boolean alive=true;
		
		Invader (){
			w=random(5,20);
			h=random(5,20);
			cx=random(0,500);
			cy=random(100,400);
			x=random(0,500);
			// Starts fully above the screen; the y<0 check in move then pulls it to the top edge.
			y=random(-h,-h-20);
			xs=random(-IMOVE*60,+IMOVE*60);
			ys=random(-IMOVE*60,IMOVE*60);
			c=color(255,128,0);
		}
		
		public void hitByBullet (){
			
			// Example: a 5x5 invader (area 25) is launched up by 6 per hit, a 20x20 one (area 400)
			// by 1. This runs on every overlapping frame, and on dead invaders too.
			ys-=IMOVE*map(w*h,25,400,60,10); //the bigger the invader, the smaller the launch.
			
		}
		
	
		public boolean tooLow () {
			if(y>500){
				return true;
			}else {
				return false;
			}
		} 
		
		/**
		 * Live invaders accelerate toward their own point (cx,cy) and so swing around it, while
		 * dead ones only gain downward speed.
		 */
		public void move (){
			if(alive==true){
				if(x<cx){
					xs+=IMOVE;
				}else {
					xs-=IMOVE;
				}
				if(y<cy){
					ys+=IMOVE;
				}else { 
					ys-=IMOVE;
				}
			}else {
				ys+=IMOVE;
			}
			
			
			if(x<0){
				x=0;
				xs=abs(xs);
			}
			if(x>500-w){
				x=500-w;
				xs=-abs(xs);
			}
			if(y<0){
				y=0;
				ys=abs(ys);
			}
			// Only live invaders bounce off the bottom, so dead ones fall past 500, tooLow removes
			// them, and the level ends once all have fallen out.
			if(alive==true && y>500-h){
				y=500-h;
				ys=-abs(ys);
			}
			
			x+=xs;
			y+=ys;
		}
		
		public void draw (){
			
			if(alive==false){
				c=color(128,64,0);
			}
			
			stroke(c);
			strokeWeight(2);
			fill(c);
			rect(x,y,w,h);
			
			if(alive==true){
				line(x,y+h,x-w*.5f,y+h*1.5f);
				line(x+w,y+h,x+w*1.5f,y+h*1.5f);
			}else {
				line(x,y,x-w*.5f,y-h*.5f);
				line(x+w,y,x+w*1.5f,y-h*.5f);
			}
		}
	
	}
	
	class Gunner extends boxish{
		
		float ys;
	
		Gunner(){
			w=40;
			h=20;
			c=color(200);
			
		}
		public void move(){
			// After a loss the gunner falls faster each frame, starting from the ys set to 0 on
			// the hit.
			if(playing==false && score!=-1){
				y+=ys;
				ys+=.1f;
				c=color(40);
			}else {
				
			
				y=constrain(mouseY,300,500-h);
				x=constrain(mouseX,0,500-w);
				
				c=color(200);
			}
		}
	}
	
	class Bullet extends boxish{
		
	
		Bullet(){
			w=10;
			h=10;
			// Centres the bullet on the gunner, e.g. g.x=100 and g.w=40 give x=115.
			x=g.x+g.w/2-w/2;
			y=g.y;
		}
		
		public void move (){
			
			c=color(random(150,250));
			
			y-=BULSPEED;
		}
	public boolean tooHigh(){
		if (y<-h){
			return true;
		}
		return false;
	}
		
	}
		
	public void mousePressed(){
		bullets.add(new Bullet());
	}
		
	class boxish {
		
		float w;
		float h;
		float x;
		float y;
		int c;
		
		public void draw(){
			noStroke();
			fill(c);
			rect(x,y,w,h);
		}
		
	}
	
	public boolean overlapBox(boxish a,boxish b){
		if(overlapHoriz(a,b) && overlapVert(a,b)){
			return true;
		}else {
			return false;
		}
	}
	
	public boolean overlapHoriz(boxish a,boxish b){
		float a1=a.x;
		float a2=a.x+a.w;
		float b1=b.x;
		float b2=b.x+b.w;
		
		// Comparisons are strict, so boxes that only touch at an edge count as overlapping.
		if(a1<b1 && a2<b1){
			return false;
		}
		if(a1>b2 && a2>b2){
			return false;
		}
		return true;
	}
	
		public boolean overlapVert(boxish a,boxish b){
			float a1=a.y;
			float a2=a.y+a.h;
			float b1=b.y;
			float b2=b.y+b.h;
			
			if(a1<b1 && a2<b1){
				return false;
			}
			if(a1>b2 && a2>b2){
				return false;
			}
			return true;
		}
	
	
	static public void main(String args[]){
		PApplet.main(new String[]{"--bgcolor=#F0F0F0","manyinvaders"});
	}
	
}
