/*
 * A GridView that lets its cells be dragged and dropped and passes drag and click events to a
 * DynGridViewListener. setDragController makes this view the given controller's drag listener;
 * onDragStart then registers the visible children as drop targets on it, and onDragEnd removes
 * them. startDrag is reached from onLongClick or, when long-click dragging is off, from a press in
 * onTouch. The mDragging flag, true between those two callbacks, decides whether key, touch and
 * unhandled-move events go to mDragController or to normal GridView handling.
 */
package com.caldedex.mobile.agendaServicios.draganddrop;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import com.caldedex.mobile.agendaServicios.AgendaServiciosAdapter;
import com.caldedex.mobile.agendaServicios.DetalleAgendaCitasBox;

public class DynGridView extends GridView implements DragController.DragListener, View.OnLongClickListener, View.OnTouchListener, View.OnClickListener
{
	public DynGridView(Context context)
	{
		super(context);
		
		mGestureDetector = new GestureDetector(context, new SwipeGestureDetector());
	}
	AgendaServiciosAdapter m_gridviewAdapter = null;
	
	private DragController mDragController = null;
	
	private DragController mDragControllerAux = null;

	private DynGridViewListener mListener = null;

	private boolean mLongClickStartsDrag = true;
	/**
	 * True from onDragStart until onDragEnd; only together with a non-null mDragController does it
	 * route input to that controller.
	 */
	boolean mDragging = false;

	public interface DynGridViewListener
	{
		public void onItemsChanged(int startPosition, int endPosition);

		public void onItemClick(View item, int position, int id);

		public void onDragStart();

		public void onDragStop();
		
		public void onDropFinish(DetalleAgendaCitasBox itemBox, DetalleAgendaCitasBox cita);
	}

	/*
	 * Gesture Detetction
	 */
	private class SwipeGestureDetector extends GestureDetector.SimpleOnGestureListener
	{
		private static final int SWIPE_MIN_DISTANCE = 120;
		private static final int SWIPE_MAX_OFF_PATH = 200;
		private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	}

	private GestureDetector mGestureDetector;
	/**
	 * Off by default; when on, intercepted touches feed mGestureDetector and are never
	 * intercepted, so child cells still receive them.
	 */
	private boolean mSwipeEnabled = false;

	public void setSwipeEnabled(boolean enabled)
	{
		mSwipeEnabled = enabled;
	}
	
	/*
	 * Constructor
	 */
	public DynGridView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mGestureDetector = new GestureDetector(context, new SwipeGestureDetector());
	}

	public DynGridView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		mGestureDetector = new GestureDetector(context, new SwipeGestureDetector());
	}

	/*
	 * Drag controller
	 */
	public void setDragController(DragController dragger)
	{
		if (dragger == null)
		{
			return;
		}
		mDragControllerAux = dragger;
		mDragControllerAux.setDragListener(this);
	}

	public DragController getDragController()
	{
		return mDragController;
	}

	/*
	 * Drag event listener
	 */
	public void setDynGridViewListener(DynGridViewListener l)
	{
		mListener = l;
	}

	public void toast(String text)
	{
		Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
	}

	/*
	 * Drag drop dispatch event
	 */

	public boolean startDrag(View v)
	{
		// The view must implement DragSource or the cast throws; it is passed as both the drag
		// source and the drag info, with a move action.
		DragSource dragSource = (DragSource) v;
		mDragController.startDrag(v, dragSource, dragSource, DragController.DRAG_ACTION_MOVE);
		return true;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// While dragging, the controller sees the key first and the grid handles it only if the
		// controller does not consume it.
		return mDragController != null && mDragging ? mDragController.dispatchKeyEvent(event) || super.dispatchKeyEvent(event) : super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		if (mDragController != null && mDragging)
		{
			return mDragController.onInterceptTouchEvent(ev);
		}
		else
		{
			if (mDragController != null)
			{
				mDragController.onInterceptTouchEvent(ev);
			}
			if (mSwipeEnabled)
			{
				mGestureDetector.onTouchEvent(ev);
				return false;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		return mDragController != null && mDragging ? mDragController.onTouchEvent(ev) : super.onTouchEvent(ev);
	}

	@Override
	public boolean dispatchUnhandledMove(View focused, int direction)
	{
		return mDragController != null && mDragging ? mDragController.dispatchUnhandledMove(focused, direction) : super.dispatchUnhandledMove(focused, direction);
	}

	public void onDragStart(DragSource source, Object info, int dragAction)
	{
		if (mDragControllerAux == null)
			return;
		
		mDragging = true;
		// getChildCount counts only children currently laid out, so off-screen positions get no
		// drop target; each child must implement DropTarget.
		int droppables = getChildCount();
		System.out.println("droptargets: " + droppables);
		for (int i = 0; i < droppables; ++i)
		{
			DropTarget target = (DropTarget) getChildAt(i);
			mDragControllerAux.addDropTarget(target);
		}
		if (mListener != null)
		{
			mListener.onDragStart();
		}
	}

	public void onDragEnd()
	{
		if (mDragControllerAux == null)
			return;
		
		mDragging = false;
		// Removing every target undoes onDragStart's registrations, so the next drag registers
		// whichever cells are visible then.
		mDragControllerAux.removeAllDropTargets();
		if (mListener != null)
		{
			mListener.onDragStop();
		}
	}
	
	public void onDropCompleted(View target, View dst, DetalleAgendaCitasBox cita)
	{
		// The destination must be an AgendaCell; the dragged appointment is reported together with
		// the item that cell holds.
		AgendaCell celda = ((AgendaCell)dst);
		mListener.onDropFinish(cita, celda.getMitem());
	}
	
	public boolean onLongClick(View v)
	{
		if (mDragController == null || !mLongClickStartsDrag)
			return false;
		// Outside touch mode no drag starts and the long click is left unconsumed.
		if (!v.isInTouchMode())
		{
			Log.e("XX", "isInTouchMode returned false. Try touching the view again.");
			return false;
		}
		return startDrag(v);
	}

	public boolean onTouch(View v, MotionEvent event)
	{
		final int action = event.getAction();
		// With long-click dragging on, touches stay unconsumed so onLongClick can start the drag;
		// otherwise a press starts it at once.
		if (mLongClickStartsDrag)
			return false;
		if (mDragController != null)
		{
			if (action == MotionEvent.ACTION_DOWN)
				return startDrag(v);
		}
		return false;
	}

	public void onClick(View v)
	{
		if (mListener != null && v != null)
		{
			mListener.onItemClick(v, getPositionForView(v), v.getId());
		}
	}

}
