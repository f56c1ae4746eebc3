/*
 * Shows an animated dog that cycles through alert, magic and sleep stages, with the order picked
 * by time of day. updatePet reads the hour and calls show on a cached DayPet or NightPet, which
 * enters its starting stage. Each stage loads its animation, logs, fades in when it follows
 * another stage and, unless sticky, schedules a timed transition. A tap schedules an immediate
 * forward transition. A transition plays the smoke animation, waits 720 ms, fades the pet to 0.2
 * over 80 ms, then enters the stage chosen by chooseNext. All delayed work shares one Handler, so
 * new scheduling clears older posts.
 */
package com.bridazo.test.main.mainpager.home.mainlayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.drabevik.max.security.pro.Analytics;
import com.drabevik.max.security.pro.BitmapUtils;
import com.drabevik.max.security.pro.TopicTracker;
import com.bridazo.test.view.LottieView;

import java.util.Calendar;

public class PetDogAnimView extends FrameLayout {
    /**
     * petView fills the frame. smokeView is inset by 30 dp and added later, so FrameLayout draws
     * it on top of the pet.
     */
    private LottieView petView;
    private LottieView smokeView;

    /**
     * Both modes are created lazily and kept, so each one's stage objects and their nextStage
     * links persist across updatePet calls.
     */
    private PetMode dayPet;
    private PetMode nightPet;

    public PetDogAnimView(Context context) {
        super(context);
        init(context);
    }

    public PetDogAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PetDogAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        petView = new LottieView(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        petView.setLayoutParams(lp);
        petView.setVisibility(GONE);
        addView(petView);

        smokeView = new LottieView(context);
        LayoutParams lp2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp2.leftMargin = BitmapUtils.dpToPx(context, 30);
        lp2.topMargin = BitmapUtils.dpToPx(context, 30);
        smokeView.setLayoutParams(lp2);
        smokeView.setVisibility(GONE);
        addView(smokeView);

        // The smoke animation is loaded once here; each transition only calls play on it.
        smokeView.setLottiePath("lottie/dog_smoke_switch.json");
        smokeView.setListener(new LottieView.Listener() {
            @Override
            public void onAnimationEnd() {
                smokeView.setVisibility(INVISIBLE);
            }
        });
    }

    public interface PetMode {
        void show();
    }

    /**
     * None of these stages is sticky, so the cycle runs on timers alone, and taps only shorten the
     * wait. Starting from alert, the order is alert 18 s, magic 13.4 s, alert, sleep 6.4 s, alert,
     * magic, and so on.
     */
    public class DayPet implements PetMode {
        private PetStage alertStage = new PetStage(false, "lottie/dog_alert_x5.json", "lottie/dog_alert_images", 18000) {
            @Override
            PetStage chooseNext(boolean forward) {
                // nextStage holds the stage that came before. Alert reached from magic goes to
                // sleep; alert reached from anything else, including the first entry with null,
                // goes to magic.
                return nextStage != magicStage ? magicStage : sleepStage;
            }

            @Override
            void logShow() {
                Analytics.logEvent("Home_Stay_Pet_Click", "Show_Time", "OtherTIme_All");
                Analytics.logEvent("Home_Stay_Pet_Click", "Show_Time", "OtherTime_Alertness");
            }

            @Override
            void logClick() {
                Analytics.logEvent("Home_Stay_Pet_Click", "Click_Time", "OtherTIme_All");
                Analytics.logEvent("Home_Stay_Pet_Click", "Click_Time", "OtherTime_Alertness");
            }
        };
        private PetStage magicStage = new PetStage(false, "lottie/dog_magic_x2.json", "lottie/dog_magic_images", 13400) {
            @Override
            PetStage chooseNext(boolean forward) {
                return alertStage;
            }

            @Override
            void logShow() {
                Analytics.logEvent("Home_Stay_Pet_Click", "Show_Time", "OtherTIme_All");
                Analytics.logEvent("Home_Stay_Pet_Click", "Show_Time", "OtherTime_Magic");
            }

            @Override
            void logClick() {
                Analytics.logEvent("Home_Stay_Pet_Click", "Click_Time", "OtherTIme_All");
                Analytics.logEvent("Home_Stay_Pet_Click", "Click_Time", "OtherTime_Magic");
            }
        };
        private PetStage sleepStage = new PetStage(false, "lottie/dog_sleep_x2.json", "lottie/dog_sleep_images", 6400) {
            @Override
            PetStage chooseNext(boolean forward) {
                return alertStage;
            }

            @Override
            void logShow() {
                Analytics.logEvent("Home_Stay_Pet_Click", "Show_Time", "OtherTime_All");
                Analytics.logEvent("Home_Stay_Pet_Click", "Show_Time", "OtherTime_Sleep");
            }

            @Override
            void logClick() {
                Analytics.logEvent("Home_Stay_Pet_Click", "Click_Time", "OtherTime_All");
                Analytics.logEvent("Home_Stay_Pet_Click", "Click_Time", "OtherTime_Sleep");
            }
        };

        @Override
        public void show() {
            alertStage.enter(null);
        }
    }

    /**
     * The cycle rests in sleep. Timed transitions (forward false) from alert or magic lead back to
     * sleep. Taps (forward true) move between alert and magic.
     */
    public class NightPet implements PetMode {
        private PetStage alertStage = new PetStage(false, "lottie/dog_alert_x5.json", "lottie/dog_alert_images", 18000) {
            @Override
            PetStage chooseNext(boolean forward) {
                // forward is true only for taps, so a tap moves on to magic while an elapsed 18 s
                // returns to sleep.
                return forward ? magicStage : sleepStage;
            }

            @Override
            void logShow() {
                Analytics.logEvent("Home_Stay_Pet_Click", "Show_Time", "SleepTIme_All");
                Analytics.logEvent("Home_Stay_Pet_Click", "Show_Time", "SleepTime_Alertness");
            }

            @Override
            void logClick() {
                Analytics.logEvent("Home_Stay_Pet_Click", "Click_Time", "SleepTIme_All");
                Analytics.logEvent("Home_Stay_Pet_Click", "Click_Time", "SleepTime_Alertness");
            }
        };
        private PetStage magicStage = new PetStage(false, "lottie/dog_magic_x2.json", "lottie/dog_magic_images", 13400) {
            @Override
            PetStage chooseNext(boolean forward) {
                return forward ? alertStage : sleepStage;
            }

            @Override
            void logShow() {
                Analytics.logEvent("Home_Stay_Pet_Click", "Show_Time", "SleepTIme_All");
                Analytics.logEvent("Home_Stay_Pet_Click", "Show_Time", "SleepTime_Magic");

            }

            @Override
            void logClick() {
                Analytics.logEvent("Home_Stay_Pet_Click", "Click_Time", "SleepTIme_All");
                Analytics.logEvent("Home_Stay_Pet_Click", "Click_Time", "SleepTime_Magic");
            }
        };
        /**
         * Sticky, so this animation loops and enter never schedules a timer; the 0 delay is never
         * read.
         */
        private PetStage sleepStage = new PetStage(true, "lottie/dog_sleep_x2.json", "lottie/dog_sleep_images", 0) {
            @Override
            PetStage chooseNext(boolean forward) {
                // The first tap after show, when nextStage is null, goes to alert. Once the pet
                // has come back from alert or magic, a tap from sleep goes to magic instead.
                return nextStage == null ? alertStage : magicStage;
            }

            @Override
            void logShow() {
                Analytics.logEvent("Home_Stay_Pet_Click", "Show_Time", "SleepTime_All");
                Analytics.logEvent("Home_Stay_Pet_Click", "Show_Time", "SleepTime_Sleep");
            }

            @Override
            void logClick() {
                Analytics.logEvent("Home_Stay_Pet_Click", "Click_Time", "SleepTime_All");
                Analytics.logEvent("Home_Stay_Pet_Click", "Click_Time", "SleepTime_Sleep");
            }
        };

        @Override
        public void show() {
            // Sleep schedules nothing itself, so a transition still pending from an earlier cycle
            // would pull the pet out of sleep without this clear.
            handler.removeCallbacksAndMessages(null);
            sleepStage.enter(null);
        }
    }

    /**
     * sticky both loops the animation and turns off the timed transition. delayMillis is how long
     * a non-sticky stage shows before its transition starts.
     */
    abstract class PetStage {
        private boolean sticky;
        private String lottiePath;
        private String imagesPath;
        private long delayMillis;
        // The stage that was shown before this one, or null for the first stage
        PetStage nextStage;

        PetStage(boolean sticky, String lottiePath, String imagesPath, long delayMillis) {
            this.sticky = sticky;
            this.lottiePath = lottiePath;
            this.imagesPath = imagesPath;
            this.delayMillis = delayMillis;
        }

        /**
         * Timeline example: the day alert stage posts this with 18000 ms. The smoke plays at
         * 18000, the fade starts at 18720 and the next stage is entered at about 18800 ms.
         */
        private void playAfterDelay(final boolean forward, long delay) {
            // Clearing first keeps at most one transition queued. A tap during a timed wait
            // replaces that wait with an immediate forward transition.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    smokeView.play();

                    final ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(petView, "alpha", 1f, 0.2f);
                    objectAnimator.setDuration(80).addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // chooseNext runs only when the fade ends, so it reads nextStage as it
                            // stands at that moment.
                            PetStage next = chooseNext(forward);
                            // Passing this stage makes it the new stage's nextStage, which the
                            // choosers use as history.
                            next.enter(PetStage.this);
                        }
                    });
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            objectAnimator.start();
                        }
                    }, 720);
                }
            }, delay);
        }

        abstract PetStage chooseNext(boolean forward);

        void enter(PetStage lastStage) {

            // The pet's animation and click listener are replaced on each entry, so taps always
            // log and advance from the current stage.
            petView.setAnimation(lottiePath, imagesPath);
            petView.setLoop(sticky);
            petView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    logClick();
                    Analytics.logEvent("Home_Stay_Pet_Click", "Click_Time", "All");
                    TopicTracker.logEvent("topic-77svj8o1s", "home_stay_pet_click");
                    playAfterDelay(true, 0);
                }
            });

            logShow();
            Analytics.logEvent("Home_Stay_Pet_View", "Show_Time", "All");
            TopicTracker.logEvent("topic-77svj8o1s", "home_stay_pet_view");
            nextStage = lastStage;

            // Only stages reached by a transition fade back from 0.2, the value the fade-out ended
            // on. A first entry (null) leaves alpha as it is.
            if (lastStage != null) {
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(petView, "alpha", 0.2f, 1f);
                objectAnimator.setDuration(80).start();
            }

            // Sticky stages stay until the pet is tapped
            if (!sticky) {
                // Timed transitions pass forward false, which picks the backward branch in
                // NightPet's choosers.
                playAfterDelay(false, delayMillis);
            }
        }

        abstract void logShow();

        abstract void logClick();
    }

    /**
     * Calendar.getInstance uses the device's default time zone. For example, 12:30 gives hour 12,
     * which is in neither range, so NightPet is used; 14:00 gives DayPet.
     */
    public void updatePet() {
        PetMode pet;
        Calendar calendar = Calendar.getInstance();
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        // 6-12 and 14-20 are day hours; the rest is sleep time
        if (hours >= 6 && hours < 12 || hours >= 14 && hours < 20) {
            // Reusing the cached mode keeps its stages. show still restarts the cycle at that
            // mode's first stage.
            if (dayPet == null) {
                pet = new DayPet();
                dayPet = pet;
            } else {
                pet = dayPet;
            }
        } else {
            if (nightPet == null) {
                pet = new NightPet();
                nightPet = pet;
            } else {
                pet = nightPet;
            }
        }
        pet.show();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this view.
     */
    private Handler handler = new Handler();

    /**
     * Removes pending delays and the delayed fade start. A fade animator that is already running
     * still finishes and enters the next stage, which schedules again.
     */
    public void cancelPending() {
        handler.removeCallbacksAndMessages(null);
    }
}
