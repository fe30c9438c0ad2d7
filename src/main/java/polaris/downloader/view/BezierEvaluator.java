/*
 * Computes points on a quadratic Bezier curve from an animation's start point to its end point,
 * bent toward one control point given at construction; evaluate fills and returns the same PointF
 * on every call.
 */
package polaris.downloader.view;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

/**
 * 贝塞尔函数类
 */
public class BezierEvaluator implements TypeEvaluator {
    PointF controlPoint;
    /**
     * Reused as the result of every call, so a caller keeping a returned point sees it overwritten
     * by the next evaluate.
     */
    PointF resultPoint = new PointF();

    public BezierEvaluator(PointF point) {
        controlPoint = point;
    }

    /**
     * 贝塞尔公式为 B(t) = P0 * (1-t)^2 + 2 * t * (1-t) * P1 + t^2 * P2,0<=t<=1,这里面只有一个控制点
     */
    @Override
    public Object evaluate(float bezier, Object startValue, Object endValue) {

        PointF startPoint = (PointF) startValue;
        PointF endPoint = (PointF) endValue;
        PointF controlPoint1 = controlPoint;
        PointF currentPoint = resultPoint;

        // Example at t = 0.5 with start (0,0), control (100,0), end (100,100): x = 0.25*0 +
        // 0.5*100 + 0.25*100 = 75, y = 0 + 0 + 0.25*100 = 25.
        currentPoint.x = (1 - bezier) * (1 - bezier) * startPoint.x + 2 * bezier * (1 - bezier) * controlPoint1.x + bezier * bezier * endPoint.x;
        currentPoint.y = (1 - bezier) * (1 - bezier) * startPoint.y + 2 * bezier * (1 - bezier) * controlPoint1.y + bezier * bezier * endPoint.y;
        return currentPoint; //返回当前点
    }
}
