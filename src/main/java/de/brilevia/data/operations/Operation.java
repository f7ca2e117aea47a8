/*
 * Runs a group of operations and reports once all of them have finished. execute builds a
 * ParallelExecutor, which starts each operation in turn and makes itself that operation's context
 * and completion target. An operation's callback can return further operations plus a completion
 * action; these run as a child context registered with the parent, so cancelling the parent also
 * reaches them. The executor counts completions down and passes the first error to its own
 * completion action.
 */
package de.brilevia.data.operations;

import android.util.Pair;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Operation - executes a series of operation in parallel if configured in Operation:execute method
 */
public abstract class Operation<T>
{
	public Utils.Action<Exception> completed;
	public AppContext appContext;
	protected OperationCallback<T> callback;
	OperationContext operationContext;
	
	public Operation(AppContext appContext, OperationCallback<T> callback)
	{
		this.appContext = appContext;
		this.callback = callback;
	}
	
	/**
	 * Receives the operation and its result, and returns either null or a pair of follow-up
	 * operations and the completion action for them.
	 */
	public interface OperationCallback<T> extends Utils.Function2<Operation, F.AsyncResult<T>, Pair<Operation[], Utils.Action<Exception>>>
	{
	}
	
	protected void performCallback(F.AsyncResult<T> asyncResult)
	{
		Pair<Operation[], Utils.Action<Exception>> spawn = null;
		
		// An exception thrown by the callback is printed and handled as if the callback had
		// returned null.
		try
		{
			spawn = callback.perform(this, asyncResult);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		// When the callback returns follow-up operations, completed is not called here; the action
		// returned with them gets the group's outcome instead.
		if (spawn != null)
			operationContext.spawn(execute(spawn.second, operationContext.getOnProgressChanged(), spawn.first));
		else if (completed != null)
			completed.perform(asyncResult.Exception);
	}
	
	void executeOperation()
	{
		try
		{
			// An exception thrown synchronously by execute goes to the callback with a null
			// result.
			execute();
		}
		catch (Exception e)
		{
			performCallback(new F.AsyncResult<T>(null, e));
		}
	}
	
	public abstract void execute() throws Exception;
	public abstract void cancel();
	public String getDescription()
	{
		return null;
	}
	
	public static OperationContext execute(Utils.Action<Exception> completed, Utils.Action<String> progressChanged, Operation... operations)
	{
		ParallelExecutor context = new ParallelExecutor(completed, progressChanged, operations);
		context.execute();
		return context;
	}
	
	static class ParallelExecutor implements OperationContext
	{
		List<OperationContext> operationContexts = new ArrayList<Operation.OperationContext>();
		Utils.Action<Exception> onCompleted;
		Utils.Action<String> progressChanged;
		Operation[] operations;
		int count = 0;
		Exception firstError;
		
		public ParallelExecutor(Utils.Action<Exception> completed, Utils.Action<String> progressChanged,Operation... operations)
		{
			this.onCompleted = completed;
			this.progressChanged = progressChanged;
			this.operations = operations;
			
		}
		
		void execute()
		{
			count = 0;
			// A null operations array completes at once with no error.
			if (operations == null)
			{
				onCompleted.perform(null);
				return;
			}
			
			// The count is set before any operation starts, so an operation that finishes inside
			// executeOperation cannot bring it to zero early. With three operations where the
			// first finishes synchronously, the count drops to 2.
			count = operations.length;
			for (Operation op : operations)
			{	
				if (progressChanged != null)
				{
					// Each operation's description is reported before it starts; by default
					// getDescription returns null.
					progressChanged.perform(op.getDescription());	
				}
				
				op.operationContext = this;
				op.completed = onOperationCompleted;
				op.executeOperation();
			}
		}

		Utils.Action<Exception> onOperationCompleted = new Utils.Action<Exception>()
		{
			
			@Override
			public void perform(Exception e)
			{
				// The first exception from any operation is kept and passed on when the last
				// operation finishes.
				if (e != null && firstError == null)
					firstError = e;
				count--;
				if (count == 0)
					onCompleted.perform(firstError);
			}
		};

		@Override
		public Utils.Action<String> getOnProgressChanged()
		{
			return progressChanged;
		}

		@Override
		public void spawn(OperationContext context)
		{
			operationContexts.add(context);			
		}

		@Override
		public void cancel()
		{
			// Spawned child contexts are cancelled before this executor's own operations.
			for (OperationContext ctx : operationContexts)
				ctx.cancel();
			for (Operation op : operations)
				op.cancel();
		}
	}
	
	public interface OperationContext
	{
		public void spawn(OperationContext context);
		public Utils.Action<String> getOnProgressChanged();
		public void cancel();
	}

}
