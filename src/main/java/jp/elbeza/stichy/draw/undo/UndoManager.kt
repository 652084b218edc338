/*
 * Holds actions on two stacks: registering a new action clears the redo stack, and undo and redo
 * move the top action across and return it. At most maxUndoCount actions stay undoable.
 */
package jp.elbeza.stichy.draw.undo

import java.util.Stack

object UndoManager {
    private var maxUndoCount = 10
    private val undoList = Stack<Action>()
    private val redoList = Stack<Action>()

    fun undoCount(): Int {
        return undoList.size
    }

    fun redoCount(): Int {
        return redoList.size
    }

    fun init() {
        undoList.clear()
        redoList.clear()
    }

    /**
     * pop throws EmptyStackException when the stack is empty, so check undoCount first, and
     * redoCount before redo.
     */
    fun undo(): Action {
        val action = undoList.pop()
        addRedo(action)
        return action
    }

    fun redo(): Action {
        val action = redoList.pop()
        addUndo(action)
        return action
    }

    fun regUndo(action: Action) {
        redoList.clear()
        undoList.push(action)
        // Actions beyond the undo limit are printed permanently onto their view
        while (undoList.size > maxUndoCount) {
            // Index 0 is the bottom of the stack, so the oldest action is dropped first; for
            // example, the eleventh push drops the first.
            val removeAction = undoList.removeAt(0)
            removeAction.view?.print(removeAction)
        }
    }

    private fun addUndo(action: Action) {
        undoList.push(action)
    }

    private fun addRedo(action: Action) {
        redoList.push(action)
    }
}
