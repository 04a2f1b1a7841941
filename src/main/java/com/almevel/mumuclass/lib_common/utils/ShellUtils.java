package com.almevel.mumuclass.lib_common.utils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.util.List;

/**
 * <pre>
 *     desc  : adb shell 相关工具类
 * </pre>
 */
public class ShellUtils {

    /**
     * Throws so that even reflective construction fails; every member is static.
     */
    private ShellUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 执行命令
     *
     * @param command     命令
     * @param isRooted    是否需要root权限执行
     * @return 命令结果，包含result、successMsg、errorMsg。
     * <p>result < 0时执行异常</p>
     * <p>result = 0时执行成功</p>
     * <p>result > 0时执行失败，错误码为result</p>
     */
    public static CommandResult execCmd(final String command,
            final boolean isRooted) {
        return execCmd(new String[] { command }, isRooted, true);
    }

    /**
     * 执行命令
     *
     * @param command     命令
     * @param isRooted    是否需要root权限执行
     * @param isNeedResultMsg 是否需要结果消息
     * @return 命令结果，包含result、successMsg、errorMsg。
     * <p>result < 0时执行异常</p>
     * <p>result = 0时执行成功</p>
     * <p>result > 0时执行失败，错误码为result</p>
     */
    public static CommandResult execCmd(final String command,
            final boolean isRooted, final boolean isNeedResultMsg) {
        return execCmd(new String[] { command }, isRooted, isNeedResultMsg);
    }

    /**
     * 执行命令
     *
     * @param commands    命令列表
     * @param isRooted    是否需要root权限执行
     * @return 命令结果，包含result、successMsg、errorMsg。
     * <p>result < 0时执行异常</p>
     * <p>result = 0时执行成功</p>
     * <p>result > 0时执行失败，错误码为result</p>
     */
    public static CommandResult execCmd(final List<String> commands,
            final boolean isRooted) {
        return execCmd(commands == null ? null : commands.toArray(new String[] {}),
                isRooted, true);
    }

    /**
     * 执行命令
     *
     * @param commands     命令列表
     * @param isRooted     是否需要root权限执行
     * @param isNeedResultMsg  是否需要结果消息
     * @return 命令结果，包含result、successMsg、errorMsg。
     * <p>result < 0时执行异常</p>
     * <p>result = 0时执行成功</p>
     * <p>result > 0时执行失败，错误码为result</p>
     */
    public static CommandResult execCmd(final List<String> commands,
            final boolean isRooted, final boolean isNeedResultMsg) {
        return execCmd(commands == null ? null : commands.toArray(new String[] {}),
                isRooted, isNeedResultMsg);
    }

    /**
     * 执行命令
     *
     * @param commands    命令数组
     * @param isRooted    是否需要root权限执行
     * @return 命令结果，包含result、successMsg、errorMsg。
     * <p>result < 0时执行异常</p>
     * <p>result = 0时执行成功</p>
     * <p>result > 0时执行失败，错误码为result</p>
     */
    public static CommandResult execCmd(final String[] commands,
            final boolean isRooted) {
        return execCmd(commands, isRooted, true);
    }

    /**
     * 执行命令
     *
     * @param commands     命令数组
     * @param isRooted     是否需要root权限执行
     * @param isNeedResultMsg  是否需要结果消息
     * @return 命令结果，包含result、successMsg、errorMsg。
     * <p>result < 0时执行异常</p>
     * <p>result = 0时执行成功</p>
     * <p>result > 0时执行失败，错误码为result</p>
     */
    public static CommandResult execCmd(final String[] commands,
            final boolean isRooted, final boolean isNeedResultMsg) {
        // Stays -1 when there is nothing to run or when an exception occurs before the process
        // exits.
        int result = -1;
        if (commands == null || commands.length == 0) {
            return new CommandResult(result, null, null);
        }
        Process process = null;
        BufferedReader successResult = null;
        BufferedReader errorResult = null;
        StringBuilder successMsg = null;
        StringBuilder errorMsg = null;
        DataOutputStream os = null;
        try {
            // Commands are fed to the shell's stdin one per line, not passed as exec arguments.
            // With isRooted the shell is su.
            process = Runtime.getRuntime().exec(isRooted ? "su" : "sh");
            os = new DataOutputStream(process.getOutputStream());
            for (String command : commands) {
                // Null entries are skipped, so an array holding only nulls still sends the exit.
                if (command == null) continue;
                os.write(command.getBytes());
                os.writeBytes("\n");
                os.flush();
            }
            // Without exit the shell keeps waiting for input and waitFor never returns. The exit
            // status is that of the last command the shell ran.
            os.writeBytes("exit\n");
            os.flush();
            // Output is read before the wait, so a long standard output does not fill its pipe and
            // stall the process. Lines are appended without separators, so "a\nb" comes back as "ab".
            if (isNeedResultMsg) {
                successMsg = new StringBuilder();
                errorMsg = new StringBuilder();
                successResult = new BufferedReader(
                        new InputStreamReader(process.getInputStream(), "UTF-8")
                );
                errorResult = new BufferedReader(
                        new InputStreamReader(process.getErrorStream(), "UTF-8")
                );
                String s;
                while ((s = successResult.readLine()) != null) successMsg.append(s);
                while ((s = errorResult.readLine()) != null) errorMsg.append(s);
            }
            result = process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on success and on failure, so the streams are closed and the process destroyed
            // even after an exception.
            CloseUtils.closeIO(os, successResult, errorResult);
            if (process != null) process.destroy();
        }
        // The messages stay null when they were not requested or when an exception happened before
        // reading.
        return new CommandResult(
                result,
                successMsg == null ? null : successMsg.toString(),
                errorMsg == null ? null : errorMsg.toString());
    }

    /**
     * 返回的命令结果
     */
    public static class CommandResult {
        /** 执行结果码 **/
        public int    result;
        /** 成功返回信息 **/
        public String successMsg;
        /** 错误返回信息 **/
        public String errorMsg;

        public CommandResult(int result, String successMsg, String errorMsg) {
            this.result = result;
            this.successMsg = successMsg;
            this.errorMsg = errorMsg;
        }
    }
}
